/*
 * Carries an image request parsed from JSON by Gson: app id, size, adjustVga and a list of pids.
 */
package api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageRequest {
	@SerializedName("adjustVga")
	private String adjustVga;

	@SerializedName("appId")
	private String appId;

	/**
	 * Null, not empty, when the JSON has no pids key.
	 */
	@SerializedName("pids")
	private List<String> pids;

	@SerializedName("size")
	private String size;

	public String getAdjustVga() {
		return adjustVga;
	}

	public String getAppId() {
		return appId;
	}

	public List<String> getPids() {
		return pids;
	}

	public String getSize() {
		return size;
	}
}
