package request;

import com.google.gson.Gson;
import com.galratix.games.http.HttpHelper;

import okhttp3.ResponseBody;

import response.ConfigResponse;

/**
 * The result of the config request: the parsed reply (null when the body is not one) and the raw body.
 */
public class ConfigResult extends HttpHelper.HttpResult {
    private static final Gson gson = new Gson();

    private ConfigResponse response;
    private String rawBody;

    /** The {@link ConfigResponse}, or null. */
    public Object get() {
        return response;
    }

    public String getRawBody() {
        return rawBody;
    }

    @Override
    protected void parse(ResponseBody body) throws Throwable {
        rawBody = body.string();
        response = gson.fromJson(rawBody, ConfigResponse.class);
    }
}
