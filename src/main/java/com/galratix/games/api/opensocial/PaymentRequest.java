/*
 * Builds either a GET for one payment or a POST that creates a payment, chosen by whether a
 * payment id was given. The path is /payment/{guid}/{selector}/{appId}, with /{paymentId} added
 * for the GET. The POST body is PaymentData as JSON. validate checks the base consumer and the
 * path parts, then the part that matches the method, and for a POST that the consumer holds a
 * token and secret.
 */
package com.galratix.games.api.opensocial;

import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.HttpMethod;

import exceptions.InvalidRequestException;
import exceptions.UnsupportedApiException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PaymentRequest extends OpenSocialCore.BaseRequest<PaymentResponse>
{
  private final PaymentData body;
  private final HttpMethod httpMethod;
  private final String paymentId;

  PaymentRequest(PaymentRequestBuilder builder)
  {
    super(PaymentResponse.class, builder);
    this.paymentId = builder.paymentId;
    // A payment id makes this a GET and discards any payment data set on the builder. Without an
    // id it is a POST, which then requires payment data.
    this.body = (this.paymentId != null ? null : builder.paymentData);
    this.httpMethod = (this.paymentId != null ? HttpMethod.GET : HttpMethod.POST);
  }

  protected Object getBodyModel()
  {
    return this.body;
  }

  protected HttpMethod getHttpMethod()
  {
    return this.httpMethod;
  }

  protected String getUrlPath()
  {
    // Example: guid "u1", selector FRIENDS, app id "9" and payment id "p5" give
    // /payment/u1/@friends/9/p5. Without the id, the path ends at /9.
    return "/payment/" + getGuid() + "/" + getSelector().getValue() + "/" + getAppId() + (this.paymentId != null ? new StringBuilder().append("/").append(this.paymentId).toString() : "");
  }

  protected void validate()
  {
    super.validate();
    if (getGuid() == null) {
      throw new InvalidRequestException("Guid must be set.");
    }
    if (getSelector() == null) {
      throw new InvalidRequestException("Selector must be set.");
    }
    if (getAppId() == null) {
      throw new InvalidRequestException("App ID must be set.");
    }
    if ((this.httpMethod == HttpMethod.GET) && (this.paymentId == null)) {
      throw new InvalidRequestException("Payment ID must be set.");
    }
    if ((this.httpMethod == HttpMethod.POST) && (this.body == null)) {
      throw new InvalidRequestException("Payment Data must be set.");
    }
    // A POST is refused when consumer.hasTokenAndSecret() is false, with UnsupportedApiException rather than
    // InvalidRequestException.
    if ((this.httpMethod == HttpMethod.POST) && (!this.consumer.hasTokenAndSecret())) {
      throw new UnsupportedApiException("This API does not support execution without Token or Token Secret.");
    }
  }

  /**
   * paymentItems starts as an empty list, so its key is always sent, as [] when nothing was added.
   * Null string fields are left out of the JSON.
   */
  public static class PaymentData
  {
    @SerializedName("callbackUrl")
    private String callbackUrl;
    @SerializedName("finishPageUrl")
    private String finishPageUrl;

    @SerializedName("message")
    private String message;

    @SerializedName("paymentItems")
    private List<Object> paymentItems = new ArrayList();

    /**
     * A null collection is ignored.
     */
    public PaymentData addPaymentItems(Collection<Object> paymentItems)
    {
      if (paymentItems != null) {
        this.paymentItems.addAll(paymentItems);
      }
      return this;
    }

    public PaymentData setCallbackUrl(String callbackUrl)
    {
      this.callbackUrl = callbackUrl;
      return this;
    }

    public PaymentData setMessage(String message)
    {
      this.message = message;
      return this;
    }
  }
}
