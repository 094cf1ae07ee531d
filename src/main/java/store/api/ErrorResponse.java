/*
 * Gson model of an error body of the form {"error": {"code", "message"}}; the code is 0 when
 * absent and the whole detail is null when "error" is missing.
 */
package store.api;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("error")
    private ErrorDetail error;

    public ErrorDetail getError() {
        return error;
    }

    public static class ErrorDetail {
        @SerializedName("code")
        private int code;

        @SerializedName("message")
        private String message;

        public int getCode() {
            return code;
        }
    }
}
