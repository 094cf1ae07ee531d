/*
 * Fetches the terms the user must agree to again from the store API. Command builds a signed GET
 * without a body, whose query selects the adult or the general terms. Response always keeps and
 * logs the raw text but parses a TermsModel only on a 2xx status, so callers must check getModel
 * for null.
 */
package termsapi;

import com.google.gson.Gson;
import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod;

import okhttp3.ResponseBody;

import logging.ConsoleStreams;

import store.api.ApiEndpoints;
import store.api.SignedRequests;

import java.util.Map;

/**
 * Store API request for the terms the user has to agree to again.
 */
public class GetTermsApi {
    private static final Gson gson = new Gson();

    public static class Command extends SignedRequests.SignedApiRequest<Response> {
        private final boolean adult;

        /**
         * adult selects the adult or the general terms; openId and accessToken name the user.
         */
        public Command(boolean adult, String openId, String accessToken) {
            // Null body: the query string carries the only parameter.
            super(Response.class, null, openId, accessToken);
            this.adult = adult;
        }

        @Override
        protected String getUrl() {
            // The boolean is written as its text, e.g. ...?adult=false.
            return ApiEndpoints.getBaseUrl() + "/terms/re-agreement?adult=" + adult;
        }

        @Override
        protected Map<String, String> getExtraHeaders() {
            return null;
        }

        @Override
        protected HttpMethod getHttpMethod() {
            return HttpMethod.GET;
        }
    }

    public static class Response extends HttpHelper.HttpResult {
        private TermsModel model;
        private String rawBody;

        /**
         * Null unless the status was 2xx.
         */
        public TermsModel getModel() {
            return model;
        }

        public String getRawBody() {
            return rawBody;
        }

        @Override
        protected void parse(ResponseBody response) throws Throwable {
            rawBody = response.string();
            ConsoleStreams.getOut().println("Response Body Raw String : " + rawBody);
            // Integer division maps 200–299 to 2, so e.g. 201 is parsed while 304 or 404 leave
            // model null.
            if (getHttpStatus() / 100 == 2) {
                model = gson.fromJson(rawBody, TermsModel.class);
            }
        }
    }
}
