/*
 * Asks the store API for the SDK maintenance status as an unsigned GET and parses the reply into
 * MaintenanceStatus.
 */
package store.api;

import com.google.gson.Gson;
import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod;

import okhttp3.ResponseBody;

import logging.ConsoleStreams;

import java.util.Map;

public class MaintenanceApi {
    private static final Gson gson = new Gson();

    public static class MaintenanceRequest extends SignedRequests.SignedApiRequest<MaintenanceResponse> {
        public MaintenanceRequest() {
            super(MaintenanceResponse.class);
        }

        @Override
        protected String getUrl() {
            // The group is fixed, so every request hits the same URL under the current
            // environment.
            return ApiEndpoints.getBaseUrl() + "/maintenance?group=sdk" ;
        }

        @Override
        protected Map<String, String> getExtraHeaders() {
            // No extra headers; without a body no signature is added either.
            return null;
        }

        @Override
        protected HttpMethod getHttpMethod() {
            return HttpMethod.GET;
        }
    }
    public static class MaintenanceResponse extends HttpHelper.HttpResult {
        private MaintenanceStatus response;
        private String rawBody;

        public MaintenanceStatus getResponse() {
            return response;
        }

        @Override
        protected void parse(ResponseBody response) throws Throwable {

            // Reads the body once into rawBody and logs it before parsing, so the raw text appears
            // even when parsing fails.
            rawBody = response.string();
            ConsoleStreams.getOut().println("Response Body Raw String : " + rawBody);
            // Gson returns null for an empty body, leaving getResponse null.
            this.response = gson.fromJson(rawBody, MaintenanceStatus.class);
        }
    }
}
