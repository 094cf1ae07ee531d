/*
 * Generic Gson envelope for the SDK replies; each subclass fixes T, so Gson maps "data" onto that
 * subclass's data class.
 */
package response;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of an SDK API reply: {"status": "OK"|"ERROR", "code": n, "message": "...", "data": {...}}.
 */
public class ApiResponse<T> {
    /**
     * Gson maps a status string other than "OK" or "ERROR" to null, so a null status means the
     * status was missing or unknown.
     */
    public enum ApiStatus {
        OK,
        ERROR
    }

    @SerializedName("status")
    private ApiStatus status;

    /**
     * Stays 0 when the reply has no "code".
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public ApiStatus getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
