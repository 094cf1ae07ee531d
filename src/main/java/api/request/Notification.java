/*
 * Carries a notification parsed from JSON by Gson: title, message, guid, msgCollId, recipients and
 * loosely typed urls.
 */
package api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Notification {
	@SerializedName("guid")
	private String guid;

	@SerializedName("message")
	private String message;

	@SerializedName("msgCollId")
	private String msgCollId;

	@SerializedName("recipients")
	private List<String> recipients;

	@SerializedName("title")
	private String title;

	/**
	 * Elements are typed Object, so Gson builds its default types, such as maps for JSON objects,
	 * and callers must cast.
	 */
	@SerializedName("urls")
	private List<Object> urls;

	public String getGuid() {
		return guid;
	}

	public String getMessage() {
		return message;
	}

	public String getMsgCollId() {
		return msgCollId;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	public String getTitle() {
		return title;
	}

	public List<Object> getUrls() {
		return urls;
	}

}
