/*
 * Builds HTTP calls from subclass-supplied parts and runs them with OkHttp on a caller-supplied
 * executor, turning each reply into a result object of a chosen type. A subclass of ApiRequest
 * gives the URL, method, headers and body. Its execute builds a client with optional timeouts and
 * submits a RequestTask. The task builds the Request, runs it on the executor thread and hands the
 * Response to a fresh HttpResult. Transport and parse failures are stored on the result rather
 * than thrown, and a shared user agent, when one is set, fills in a missing User-Agent header.
 */
package com.galratix.games.http;

import logging.ConsoleStreams;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class HttpHelper {

    /**
     * Keeps two separate failure slots: networkError when the call itself failed, and error when a
     * null response arrived or parsing threw.
     */
    public static abstract class HttpResult {

        private Throwable error;

        private Throwable networkError;

        private int httpStatus;

        private Map<String, List<String>> responseHeaders;

        public Throwable getError() {
            return error;
        }

        public int getHttpStatus() {
            return httpStatus;
        }

        public Throwable getNetworkError() {
            return networkError;
        }

        public Map<String, List<String>> getResponseHeaders() {
            // Return a copy of the headers; none were read when the request failed.
            return responseHeaders == null ? new HashMap<String, List<String>>() : new HashMap<>(responseHeaders);
        }

        /**
         * Any Throwable thrown here is stored through setThrowable. The body is closed right after
         * this returns, so it must be fully read before then.
         */
        protected abstract void parse(ResponseBody body) throws Throwable;

        /**
         * Status and headers are stored before parse runs, so they stay readable even when parse
         * fails.
         */
        void parseResponse(Response response) {
            if (response == null) {
                setThrowable(new NullPointerException("Response object is null."));
                return;
            }
            ResponseBody body = response.body();
            try {
                httpStatus = response.code();
                ConsoleStreams.getOut().println("HTTP Status : " + httpStatus);
                responseHeaders = response.headers().toMultimap();
                parse(body);
            } catch (Throwable e) {
                setThrowable(e);
            } finally {
                // Body and response are closed in separate try blocks, so a failure closing one
                // still lets the other close, and close errors are dropped.
                if (body != null) {
                    try {
                        body.close();
                    } catch (Throwable e) {
                    }
                }
                try {
                    response.close();
                } catch (Throwable e) {
                }
            }
        }

        public HttpResult setNetworkError(Throwable throwable) {
            this.networkError = throwable;
            return this;
        }

        protected void setThrowable(Throwable throwable) {
            error = throwable;
        }
    }


    public static class RequestTask<T extends HttpResult> implements Callable<T> {

        private final ApiRequest<T> request;

        public RequestTask(ApiRequest<T> request) {
            this.request = request;
        }

        @Override
        public T call() throws Exception {
            // Both this line and the next sit outside the try, so a missing required body or a
            // failed instantiation escapes call and surfaces from Future.get as an
            // ExecutionException.
            Request okHttpRequest = prepareRequest(request.createRequest());
            // newInstance needs an accessible no-argument constructor on the result class.
            HttpResult result = request.clazz.newInstance();
            try {
                // Runs the call synchronously on the executor thread. Only failures from building
                // or executing the call reach the catch, because parseResponse handles its own.
                final Response okHttpResponse = request.httpClient.newCall(okHttpRequest).execute();
                result.parseResponse(okHttpResponse);
            } catch (Throwable e) {
                result.setNetworkError(e);
            }
            return (T) result;
        }

        /**
         * Hook for subclasses to change the built request before it is sent; by default it is
         * passed through unchanged.
         */
        protected Request prepareRequest(Request request) {
            return request;
        }
    }


    public static abstract class ApiRequest<T extends HttpResult> {

        /**
         * A null timeout leaves OkHttp's default in place.
         */
        private Long connectionTimeoutMillis = null;
        private Long readTimeoutMillis = null;

        /**
         * Assigned in execute just before the task is submitted, and read by that task.
         */
        private OkHttpClient httpClient;

        private final Class<T> clazz;

        public ApiRequest(Class<T> clazz) {
            this.clazz = clazz;
        }

        /**
         * The shared user agent is added only when the subclass map has no key spelled exactly
         * "User-Agent", since containsKey is case-sensitive.
         */
        private void addHeader(Request.Builder okHttpRequestBuilder) {
            Map<String, String> headers = getRequestHeaders();
            if (headers == null) {
                headers = new HashMap<>();
            }

            final String userAgent = HttpHelper.getUserAgent();
            if (!headers.containsKey("User-Agent") && userAgent != null) {
                headers.put("User-Agent", userAgent);
            }
            ConsoleStreams.getOut().println("##### REQUEST HEADERS #####");
            for (final Map.Entry<String, String> entry : headers.entrySet()) {
                // Header values may carry credentials, so only the key is logged.
                ConsoleStreams.getOut().println("KEY : " + entry.getKey());
                okHttpRequestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
            ConsoleStreams.getOut().println("###########################");
        }

        /**
         * A null body means no request body is sent. MediaType.get throws on a malformed content
         * type.
         */
        private RequestBody createRequestBody() {
            byte[] body = getBody();

            if (body == null) {
                return null;
            }

            String contentType = getContentType();
            ConsoleStreams.getOut().println("Content-Type : " + contentType);
            return RequestBody.create(body, MediaType.get(contentType), 0, body.length);
        }

        /**
         * A body is only requested for methods that allow one. A method that requires a body but
         * gets null fails here, before any network use.
         */
        private void setMethod(Request.Builder builder) {
            final HttpMethod httpMethod = getHttpMethod();
            RequestBody body = null;
            if (httpMethod.isBodyAllowed()) {
                body = createRequestBody();
            }
            ConsoleStreams.getOut().println("Method : " + httpMethod.name());

            if (httpMethod.isBodyRequired()
                    && body == null) {
                throw new IllegalStateException(
                        "Method : [" + httpMethod.name() + "] requires a request body."
                );
            }

            switch (httpMethod) {
                case GET:
                    builder.get();
                    break;
                case POST:
                    // With a null body, POST and PUT leave the builder's method as it was.
                    if (body != null) {
                        builder.post(body);
                    }
                    break;
                case PUT:
                    if (body != null) {
                        builder.put(body);
                    }
                    break;
                case DELETE:
                    if (body == null) {
                        builder.delete();
                    } else {
                        builder.delete(body);
                    }
                    break;
            }
        }

        protected RequestTask<T> createCallable() {
            return new RequestTask<T>(this);
        }

        Request createRequest() {
            Request.Builder builder = new Request.Builder();
            String url = getUrl();
            ConsoleStreams.getOut().println("URL : " + url);
            builder.url(url);

            addHeader(builder);
            setMethod(builder);
            return builder.build();
        }

        /**
         * Each call builds its own OkHttpClient, so timeouts must be set before calling execute to
         * take effect.
         */
        public final Future<T> execute(ExecutorService executor) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (connectionTimeoutMillis != null) {
                builder.connectTimeout(connectionTimeoutMillis, TimeUnit.MILLISECONDS);
            }
            if (readTimeoutMillis != null) {
                builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
            }
            this.httpClient = builder.build();
            return executor.submit(createCallable());
        }

        protected abstract byte[] getBody();

        protected String getContentType() {
            return "application/json; charset=utf-8";
        }

        protected abstract HttpMethod getHttpMethod();

        protected abstract Map<String, String> getRequestHeaders();

        protected abstract String getUrl();

        /**
         * The value is in milliseconds, and null restores the default.
         */
        public void setConnectionTimeout(Long connectionTimeoutMillis) {
            this.connectionTimeoutMillis = connectionTimeoutMillis;
        }

        public void setReadTimeoutMillis(Long readTimeoutMillis) {
            this.readTimeoutMillis = readTimeoutMillis;
        }

    }


    private static String userAgent;


    /**
     * Read once per request while the headers are built, so a change affects only requests built
     * afterwards.
     */
    public static synchronized String getUserAgent() {
        return userAgent;
    }


    public static synchronized void setUserAgent(String userAgent) {
        HttpHelper.userAgent = userAgent;
    }

}
