/*
 * Sends the user's agreement to a list of terms to the store API. Command serializes an
 * AgreementRequest to UTF-8 JSON and posts it as a signed request for the given user. Response
 * keeps only the raw reply text and logs it.
 */
package termsapi;

import com.google.gson.Gson;
import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod;

import okhttp3.ResponseBody;

import logging.ConsoleStreams;

import store.api.ApiEndpoints;
import store.api.SignedRequests;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Store API request that records the user's agreement to the given terms.
 */
public class AgreementApi {
    private static final Gson gson = new Gson();

    public static class Command extends SignedRequests.SignedApiRequest<Response> {
        public Command(AgreementRequest request, String openId, String accessToken) {
            // The body bytes are fixed here, so later changes to the request's list are not sent.
            super(Response.class, gson.toJson(request).getBytes(StandardCharsets.UTF_8), openId, accessToken);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.getBaseUrl() + "/terms/agreement";
        }

        @Override
        protected Map<String, String> getExtraHeaders() {
            return null;
        }

        @Override
        protected HttpMethod getHttpMethod() {
            return HttpMethod.POST;
        }
    }

    /**
     * Only the raw body is kept: the caller reads an error code from it.
     */
    public static class Response extends HttpHelper.HttpResult {
        private String rawBody;

        public String getRawBody() {
            return rawBody;
        }

        @Override
        protected void parse(ResponseBody response) throws Throwable {
            // Read for every status, error replies included, since the caller takes an error code
            // from this text.
            rawBody = response.string();
            ConsoleStreams.getOut().println("Response Body Raw String : " + rawBody);
        }
    }
}
