/*
 * Requests the banner list for an app as an unsigned GET and parses the reply into
 * BannersResponse.
 */
package store.api;

import com.google.gson.Gson;
import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod;

import okhttp3.ResponseBody;

import logging.ConsoleStreams;

import java.util.Map;

public class BannerApi {
    private static final Gson gson = new Gson();

    public static class BannerRequest extends SignedRequests.SignedApiRequest<BannerResponse> {

        private final String appId;
        private final boolean isAdult;

        public BannerRequest(String appId, boolean isAdult) {
            super(BannerResponse.class);
            this.appId = appId;
            this.isAdult = isAdult;
        }

        @Override
        protected String getUrl() {
            // The flag becomes 1 or 0, e.g. appId "a1" with isAdult true gives base URL +
            // "/banner/sdk/free?app_id=a1&is_adult=1".
            return ApiEndpoints.getBaseUrl() + "/banner/sdk/free" + "?app_id=" + appId + "&is_adult=" + (isAdult ? "1" : "0");
        }

        @Override
        protected Map<String, String> getExtraHeaders() {
            // Null means no extra headers; SignedApiRequest creates a map only if it has headers
            // to add.
            return null;
        }

        @Override
        protected HttpMethod getHttpMethod() {
            // Built without a body, so no signature headers are added.
            return HttpMethod.GET;
        }
    }

    public static class BannerResponse extends HttpHelper.HttpResult {
        private BannersResponse response;
        private String rawBody;

        public BannersResponse getResponse() {
            return response;
        }

        @Override
        protected void parse(ResponseBody response) throws Throwable {
            // The body can be read only once, so it is stored before being logged and parsed.
            rawBody = response.string();
            ConsoleStreams.getOut().println("Response Body Raw String : " + rawBody);
            // Gson returns null for an empty body, leaving getResponse null.
            this.response = gson.fromJson(rawBody, BannersResponse.class);
        }
    }
}
