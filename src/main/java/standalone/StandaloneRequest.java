/*
 * Gson target for a standalone bridge call; the kind stays a raw string and is resolved to a
 * StandaloneFunction on each getFunction call.
 */
package standalone;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * The "function" of a standalone-extension SDK bridge call: {"functionKind": ..., "payload": {...}}.
 */
public class StandaloneRequest {

    @SerializedName("functionKind")
    private String functionKind;

    /**
     * Null when the call has no "payload" key.
     */
    @SerializedName("payload")
    private JsonObject payload;

    public StandaloneFunction getFunction() {
        return StandaloneFunction.fromKind(functionKind);
    }

    public String getFunctionKind() {
        return functionKind;
    }

    public JsonObject getPayload() {
        return payload;
    }
}
