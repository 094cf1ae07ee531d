/*
 * Holds an SDK configuration read from JSON by Gson: two raw JSON objects and an SDK type name,
 * which getSdkEnum resolves to an SdkType.
 */
package app.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonParseException;

public class SdkConfig {

	private static final Gson gson = new Gson();

	@SerializedName("function")
	private JsonObject function;

	@SerializedName("gameEngine")
	private JsonObject gameEngine;

	@SerializedName("sdkType")
	private String sdkType;

	/**
	 * Any failure during parsing, malformed input included, is rethrown as JsonParseException
	 * without its cause.
	 */
	public static SdkConfig parse(String json) {
		try {
			return gson.fromJson(json, SdkConfig.class);
		} catch (Throwable e) {
			throw new JsonParseException("Illegal json format.");
		}
	}

	public JsonObject getFunction() {
		return function;
	}

	public JsonObject getGameEngine() {
		return gameEngine;
	}

	public String getSdkType() {
		return sdkType;
	}

	/**
	 * Returns null when sdkType is null or matches no lookup name.
	 */
	public SdkType getSdkEnum() {
		return SdkType.fromName(sdkType);
	}

}
