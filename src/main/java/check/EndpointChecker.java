/*
 * Builds the check URL from the registry's "check" entry and two encoded IDs. It then runs a GET
 * with no body and no extra headers on a single-thread executor made for this one call.
 * CheckRequest carries the finished URL, and CheckResult prints only the HTTP status when it
 * parses the reply.
 */
package check;

import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod;

import logging.ConsoleStreams;
import okhttp3.ResponseBody;
import request.ConfigRequest;
import request.EndpointRegistry;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * After login, tells the SDK API that the app's user reached the game: GET {base}check?app_id=...&user_id=...
 * Fire and forget: the reply status is only printed.
 */
public final class EndpointChecker {
    /**
     * Static use only; the class is never instantiated.
     */
    private EndpointChecker() {
    }

    public static class CheckResult extends HttpHelper.HttpResult {
        @Override
        protected void parse(ResponseBody body) {
            ConsoleStreams.getOut().println("Endpoint check : " + getHttpStatus());
        }
    }

    static class CheckRequest extends HttpHelper.ApiRequest<CheckResult> {
        /**
         * Fixed at construction, with the full query string already in it.
         */
        private final String url;

        CheckRequest(String url) {
            super(CheckResult.class);
            this.url = url;
        }

        @Override
        protected String getUrl() {
            return url;
        }

        @Override
        protected byte[] getBody() {
            return null;
        }

        @Override
        protected HttpMethod getHttpMethod() {
            return HttpMethod.GET;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            return null;
        }
    }

    public static void check(String appId, String userId) {
        String url = EndpointRegistry.get().getUrl("check") + "?app_id=" + ConfigRequest.encode(appId) + "&user_id=" + ConfigRequest.encode(userId);
        // Each call gets a fresh executor. shutdown stops it from taking new tasks, but under
        // ExecutorService rules work already submitted still runs, so the thread ends once the
        // request finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new CheckRequest(url).execute(executor);
        executor.shutdown();
    }
}
