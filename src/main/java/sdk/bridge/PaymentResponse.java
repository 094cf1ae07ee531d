/*
 * Gson model of a payment reply: the payment result and a request code, which is boxed and so null
 * when its key is absent.
 */
package sdk.bridge;

import com.google.gson.annotations.SerializedName;

public class PaymentResponse {
    @SerializedName("payment")
    private com.galratix.games.api.opensocial.PaymentResponse.PaymentResult payment;
    @SerializedName("requestCode")
    private Integer requestCode;

    /**
     * @return The payment
     */
    public com.galratix.games.api.opensocial.PaymentResponse.PaymentResult getPayment() {
        return payment;
    }

    /**
     * @return The requestCode
     */
    public Integer getRequestCode() {
        return requestCode;
    }
}
