/*
 * Carries a text message parsed from JSON by Gson with an app id, method and textId.
 */
package api.request;

import com.google.gson.annotations.SerializedName;

public class TextMessage {
	@SerializedName("appId")
	private String appId;

	@SerializedName("method")
	private String method;

	/**
	 * Bound to the JSON key text, though the field and getter use textData.
	 */
	@SerializedName("text")
	private String textData;

	@SerializedName("textId")
	private String textId;

	public String getAppId() {
		return appId;
	}

	public String getMethod() {
		return method;
	}

	public String getTextData() {
		return textData;
	}

	public String getTextId() {
		return textId;
	}
}
