package request;

import com.google.gson.Gson;
import com.galratix.games.http.HttpHelper;

import okhttp3.ResponseBody;

import response.UserCheckResponse;

/**
 * The result of the user-check request: the parsed reply (null when the body is not one) and the raw body.
 */
public class UserCheckResult extends HttpHelper.HttpResult {
    private static final Gson gson = new Gson();

    private UserCheckResponse response;
    private String rawBody;

    /** The {@link UserCheckResponse}, or null. */
    public Object get() {
        return response;
    }

    public String getRawBody() {
        return rawBody;
    }

    @Override
    protected void parse(ResponseBody body) throws Throwable {
        rawBody = body.string();
        response = gson.fromJson(rawBody, UserCheckResponse.class);
    }
}
