/*
 * Flattens an HTTP result or a thrown error into a status, an error text and a body for Gson; only
 * values read from the result are stored, never the result's own objects.
 */
package result;

import com.galratix.games.http.HttpHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply of an OpenSocial bridge command, serialized with Gson for the game: the HTTP status, the
 * error text (a failure before, while or after sending) and the reply body. Only plain values are
 * kept, so that any Gson (including one that writes only @Expose fields) can serialize it.
 */
public class BridgeResponse<T extends HttpHelper.HttpResult> {

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("error")
    private String error;

    @Expose
    @SerializedName("body")
    private Object body;

    public BridgeResponse(T response) {
        this(response, null);
    }

    public BridgeResponse(T response, Object body) {
        this.status = response.getHttpStatus();
        // A network error wins over any other error the result holds. Its toString gives the class
        // name and the message, for example "java.net.SocketTimeoutException: timeout".
        Throwable failure = response.getNetworkError() != null ? response.getNetworkError() : response.getError();
        this.error = failure == null ? null : failure.toString();
        this.body = body;
    }

    /**
     * Used when there is no result: status and body stay null, and a null error becomes the text
     * "null".
     */
    public BridgeResponse(Throwable error) {
        this.error = String.valueOf(error);
    }
}
