/*
 * Gson-bound model of one store bridge call, holding the raw function kind string and its JSON
 * payload. The kind is turned into a StoreFunction on each getFunction call, not when Gson fills
 * the fields.
 */
package storefunction;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * The "function" of a store SDK bridge call: {"functionKind": "INIT", "payload": {...}}.
 */
public class StoreRequest {

    @SerializedName("functionKind")
    private String functionKind;

    @SerializedName("payload")
    private JsonObject payload;

    public StoreFunction getFunction() {
        return StoreFunction.fromKind(functionKind);
    }

    public String getFunctionKind() {
        return functionKind;
    }

    public JsonObject getPayload() {
        return payload;
    }
}
