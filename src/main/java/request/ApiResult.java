/*
 * Base for SDK API results: the HTTP helper hands the reply body to parse, which keeps it as text
 * and maps it with Gson onto the subclass's reply type.
 */
package request;

import com.google.gson.Gson;
import com.galratix.games.http.HttpHelper;

import okhttp3.ResponseBody;

/**
 * The result of an SDK API request: the parsed reply (null when the body is not one) and the raw body.
 */
public abstract class ApiResult<T> extends HttpHelper.HttpResult {
    /**
     * All results share one Gson instance, and Gson is thread-safe, so parses can run at the same
     * time.
     */
    private static final Gson gson = new Gson();

    private final Class<T> type;
    private T response;
    private String rawBody;

    protected ApiResult(Class<T> type) {
        this.type = type;
    }

    /** The parsed reply, or null. */
    public Object get() {
        return response;
    }

    public String getRawBody() {
        return rawBody;
    }

    @Override
    protected void parse(ResponseBody body) throws Throwable {
        // The body is read and stored before parsing, so the raw text stays available even when
        // fromJson throws on malformed JSON.
        rawBody = body.string();
        response = gson.fromJson(rawBody, type);
    }
}
