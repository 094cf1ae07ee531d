/*
 * Parses a payment reply with Gson into PaymentResult and hands callers the object under its
 * "entry" key instead of the top-level object.
 */
package com.galratix.games.api.opensocial;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentResponse extends OpenSocialCore.JsonResponse<PaymentResponse.PaymentResult>
{
  public PaymentResponse()
  {
    super(PaymentResult.class);
  }

  /**
   * Returns null when parsing failed or the reply had no entry. Example:
   * {"entry":{"transactionUrl":"T"}} gives a result whose getTransactionUrl() is "T".
   */
  public PaymentResult get()
  {
    PaymentResult result = super.get();
    if (result == null) {
      return null;
    }
    return result.getEntry();
  }

  public static class PaymentResult
  {

    @SerializedName("status")
    private int status;

    @SerializedName("userId")
    private String userId;

    @SerializedName("appId")
    private String appId;

    @SerializedName("message")
    private String message;

    @SerializedName("paymentId")
    private String paymentId;

    @SerializedName("paymentItems")
    private List<Object> paymentItems = new ArrayList();

    @SerializedName("orderedTime")
    private String orderedTime;

    @SerializedName("executedTime")
    private String executedTime;

    @SerializedName("transactionUrl")
    private String transactionUrl;

    /**
     * The same type nested once, so the outer object serves only as a wrapper around the result
     * that get() returns.
     */
    @SerializedName("entry")
    private PaymentResult entry;

    private PaymentResult getEntry()
    {
      return this.entry;
    }

    public String getTransactionUrl()
    {
      return this.transactionUrl;
    }
  }
}
