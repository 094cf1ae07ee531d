/*
 * Collects payment id, payment data, guid, selector and app id for a PaymentRequest, which reads
 * the two package-private fields directly. The overrides only make the base accessors public and
 * return this builder type for chaining. Whether the request becomes a GET or a POST is decided
 * later, from paymentId.
 */
package com.galratix.games.api.opensocial;

public class PaymentRequestBuilder extends OpenSocialCore.BaseRequestBuilder<PaymentRequest, PaymentRequestBuilder>
{
  String paymentId;
  PaymentRequest.PaymentData paymentData;

  protected PaymentRequest buildInternal()
  {
    return new PaymentRequest(this);
  }

  public PaymentRequestBuilder setAppId(String appId)
  {
    return (PaymentRequestBuilder)super.setAppId(appId);
  }

  public PaymentRequestBuilder setGuid(String guid)
  {
    return (PaymentRequestBuilder)super.setGuid(guid);
  }

  /**
   * Any non-null id turns the built request into a GET, and the payment data is then ignored.
   */
  public PaymentRequestBuilder setPaymentId(String paymentId)
  {
    this.paymentId = paymentId;
    return this;
  }

  public PaymentRequestBuilder setPaymentData(PaymentRequest.PaymentData paymentData)
  {
    this.paymentData = paymentData;
    return this;
  }

  public String getAppId()
  {
    return super.getAppId();
  }

  public String getGuid()
  {
    return super.getGuid();
  }

  public GroupSelector getSelector()
  {
    return super.getSelector();
  }

  public PaymentRequestBuilder setSelector(GroupSelector selector)
  {
    return (PaymentRequestBuilder)super.setSelector(selector);
  }
}
