/*
 * Gson model of a bridge answer: the module version and, on failure, the throwable's class name
 * and message.
 */
package response;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON answer of a bridge call: the module version and, on failure, the error.
 */
public class SdkResponse {

    @SerializedName("version")
    private String version;

    @SerializedName("error")
    private Error error;

    public SdkResponse(String version) {
        this.version = version;
    }

    public SdkResponse(String version, Throwable error) {
        this.version = version;
        // A null throwable leaves error null, which Gson omits by default, so this constructor
        // serves both success and failure.
        this.error = error == null ? null : new Error(error);
    }

    /**
     * A copy of the throwable (Gson cannot serialize a Throwable itself).
     */
    public static class Error {
        @SerializedName("type")
        private final String type;

        @SerializedName("message")
        private final String message;

        public Error(Throwable t) {
            // Example: new IllegalStateException("closed") gives type "IllegalStateException" and
            // message "closed"; the message can be null.
            type = t.getClass().getSimpleName();
            message = t.getMessage();
        }
    }
}
