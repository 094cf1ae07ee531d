/*
 * Gson model of a spend event; amount reads 0.0 when absent.
 */
package sdk.bridge;

import com.google.gson.annotations.SerializedName;

public class SpendInfo {
    @SerializedName("amount")
    private double amount;

    /**
     * @return The amount
     */
    public double getAmount() {
        return amount;
    }
}
