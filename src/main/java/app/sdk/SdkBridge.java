/*
 * Contract each SDK bridge meets: a name and a payload built from two JSON objects.
 */
package app.sdk;

import com.google.gson.JsonObject;

public interface SdkBridge {

	String getSdkName();
	String buildPayload(JsonObject function, JsonObject gameEngine);

}
