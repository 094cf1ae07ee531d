/*
 * Fetches update information for a free app as an unsigned GET, keeping both the raw JSON and its
 * parsed UpdateInfo.
 */
package store.api;

import com.google.gson.Gson;
import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod;

import okhttp3.ResponseBody;

import logging.ConsoleStreams;

import java.util.Map;

public class FreeAppUpdateApi {
    private static final Gson gson = new Gson();

    public static class UpdateInfoRequest extends SignedRequests.SignedApiRequest<UpdateInfoResponse> {
        private final String appId;

        public UpdateInfoRequest(String appId) {
            super(UpdateInfoResponse.class);
            this.appId = appId;
        }

        @Override
        protected String getUrl() {
            // appId is inserted as is, e.g. "a1" gives base URL + "/freeapp/a1/update-info".
            return ApiEndpoints.getBaseUrl() + String.format("/freeapp/%s/update-info", appId);
        }

        @Override
        protected Map<String, String> getExtraHeaders() {
            // No extra headers; open-id and Authorization are also absent because the one-argument
            // constructor leaves them null.
            return null;
        }

        @Override
        protected HttpMethod getHttpMethod() {
            return HttpMethod.GET;
        }
    }

    public static class UpdateInfoResponse extends HttpHelper.HttpResult {

        private UpdateInfo info;
        private String rawBody;


        public UpdateInfo getInfo() {
            return info;
        }

        /**
         * Null until parse has run; lets callers keep or log the exact server text.
         */
        public String getRawBody() { return rawBody;}

        @Override
        protected void parse(ResponseBody response) throws Throwable {
            // The body can be read only once, so it is stored first and then logged and parsed
            // from the stored copy.
            rawBody = response.string();
            ConsoleStreams.getOut().println("Response Body Raw String : " + rawBody);
            this.info = gson.fromJson(rawBody, UpdateInfo.class);
        }
    }
}
