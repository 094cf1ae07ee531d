/*
 * Sends a UsageLog to the store API as a POST whose body is the log's UTF-8 JSON, signed by
 * SignedApiRequest when the method allows a body; the reply body is ignored.
 */
package store.api;

import com.google.gson.Gson;
import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod;

import okhttp3.ResponseBody;

import logging.ConsoleStreams;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UsageLogApi {
    private static final Gson gson = new Gson();

    public static class UsageLogRequest extends SignedRequests.SignedApiRequest<UsageLogResponse> {
        public UsageLogRequest(UsageLog data) {
            // The log is serialized once here, so later changes to the UsageLog object do not
            // change the request.
            super(UsageLogResponse.class, toBytes(data));
        }

        private static byte[] toBytes(UsageLog usageLog) {
            String toJsonStr = gson.toJson(usageLog);
            // The full JSON is printed before sending.
            ConsoleStreams.getOut().println(toJsonStr);
            return toJsonStr.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected String getUrl() {
            return ApiEndpoints.getBaseUrl() + "/log/sdk/usage";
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

    public static class UsageLogResponse extends HttpHelper.HttpResult {
        /**
         * Left empty, so only the HTTP outcome matters and the response body is not read.
         */
        @Override
        protected void parse(ResponseBody response) throws Throwable {

        }
    }
}
