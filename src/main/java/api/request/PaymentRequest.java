/*
 * Carries a payment request parsed from JSON by Gson: app and payment ids, guid, selector,
 * message, callback URL and a list of items.
 */
package api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentRequest {

	@SerializedName("appId")
	private String appId;

	@SerializedName("callbackUrl")
	private String callbackUrl;

	@SerializedName("guid")
	private String guid;

	/**
	 * Items are typed Object, so each arrives as whatever Gson builds by default for that JSON
	 * value.
	 */
	@SerializedName("items")
	private List<Object> items;

	@SerializedName("message")
	private String message;

	@SerializedName("method")
	private String method;

	@SerializedName("paymentId")
	private String paymentId;

	@SerializedName("selector")
	private String selector;

	public String getAppId() {
		return appId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getGuid() {
		return guid;
	}

	public List<Object> getItems() {
		return items;
	}

	public String getMessage() {
		return message;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getSelector() {
		return selector;
	}

}
