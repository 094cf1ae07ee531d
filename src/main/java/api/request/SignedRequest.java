/*
 * Carries a URL, a signature public key and a list of key/value params, parsed from JSON by Gson
 * into Param objects.
 */
package api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignedRequest {
	@SerializedName("params")
	private List<Param> params;

	@SerializedName("signaturePublicKey")
	private String signaturePublicKey;

	@SerializedName("url")
	private String url;

	public List<Param> getParams() {
		return params;
	}

	public String getSignaturePublicKey() {
		return signaturePublicKey;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * One entry per JSON object in params; repeated keys stay as separate entries, since the list
	 * keeps each.
	 */
	public static class Param {
		@SerializedName("key")
		private String key;

		@SerializedName("value")
		private String value;

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

	}
}
