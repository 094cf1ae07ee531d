/*
 * Holds one JSON object describing an app, filled by Gson through the @SerializedName keys and
 * read back only through getters, since no setters or constructor are declared.
 */
package api.request;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
	/**
	 * Any key absent from the JSON leaves its field null.
	 */
	@SerializedName("appId")
	private String appId;

	@SerializedName("guid")
	private String guid;

	@SerializedName("mobileUrl")
	private String mobileUrl;

	@SerializedName("selector")
	private String selector;

	@SerializedName("title")
	private String title;

	@SerializedName("touchUrl")
	private String touchUrl;

	@SerializedName("url")
	private String url;

	public String getAppId() {
		return appId;
	}

	public String getGuid() {
		return guid;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public String getSelector() {
		return selector;
	}

	public String getTitle() {
		return title;
	}

	public String getTouchUrl() {
		return touchUrl;
	}

	public String getUrl() {
		return url;
	}

}
