/*
 * Sends requests through a proxy endpoint. The target URL and the form-encoded parameters are
 * packed into the query of a GET to the static baseUrl, together with the consumer's OAuth token
 * and the static session token. Callers set the static base URL, auth token, session token and
 * default public key beforehand. Builders read the public key when they are created, and requests
 * read the base URL and session token when their URL is built. TokenRefreshCallable runs each call
 * under one static lock; on a 500 it fetches a new session token with the auth token and retries
 * once.
 */
package com.galratix.games.api.opensocial;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod;

import logging.ConsoleStreams;
import model.SecurityTokenResponse;
import token.SecurityTokenRequest;
import token.SecurityTokenResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OpenSocialApi
{
  public static class ProxyResponse extends OpenSocialCore.JsonResponse<ProxyResponse.ProxyResponseBody>
  {
    private static final Gson gson = new Gson();

    public ProxyResponse()
    {
      super(ProxyResponseBody.class);
    }

    protected void parse(okhttp3.ResponseBody httpResponse) throws Throwable
    {
      this.rawBody = httpResponse.string();
      ConsoleStreams.getOut().println("RAW BODY : " + this.rawBody);
      // Only a 200 is parsed. For any other status, body stays null and only rawBody is kept.
      if (getHttpStatus() == 200)
      {
        // The payload is the first object nested in the wrapper; the wrapper's closing brace is dropped
        int indexBraceOpen = this.rawBody.indexOf('{');
        if (indexBraceOpen < 0) {
          return;
        }
        // If there is no opening brace at all, or no second one, the method returns with body left
        // null.
        indexBraceOpen = this.rawBody.indexOf('{', indexBraceOpen + 1);
        if (indexBraceOpen < 0) {
          return;
        }
        // Example: for {"k":{"rc":200}} the second '{' is at index 5. Taking the text from there
        // and dropping the last character leaves {"rc":200}.
        String jsonStr = this.rawBody.substring(indexBraceOpen);
        jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
        ConsoleStreams.getOut().println("PARSE : " + jsonStr);
        this.body = gson.fromJson(jsonStr, ProxyResponseBody.class);
      }
    }

    /**
     * Overridden here so that TokenRefreshCallable, in the same top-level class, can record a
     * failed token refresh on the response.
     */
    protected void setThrowable(Throwable throwable)
    {
      super.setThrowable(throwable);
    }

    /**
     * Gson fills this from the unwrapped object: "body" holds the proxied reply as text and "rc"
     * holds its status code.
     */
    public static class ProxyResponseBody
    {
      @SerializedName("body")
      private String body;
      @SerializedName("headers")
      private Map<String, String> headers;
      @SerializedName("rc")
      private int statusCode;

      public String getBody()
      {
        return this.body;
      }
    }
  }

  public static class ProxyRequestBuilder extends OpenSocialCore.BaseRequestBuilder<OpenSocialApi.ProxyRequest, ProxyRequestBuilder>
  {
    private Map<String, String> params = new HashMap();
    /**
     * Copied from the static default when the builder is created, so a later setDefaultPublicKey
     * does not reach builders that already exist.
     */
    private String publicKey = OpenSocialApi.defaultPublicKey;
    private String url;

    protected OpenSocialApi.ProxyRequest buildInternal()
    {
      return new OpenSocialApi.ProxyRequest(this);
    }

    /**
     * A null key is ignored. A second put with the same key replaces the first value, and a null
     * value becomes the text "null" in buildQuery.
     */
    public ProxyRequestBuilder addParam(String key, String value)
    {
      if (key == null) {
        return this;
      }
      this.params.put(key, value);
      return this;
    }

    public ProxyRequestBuilder setPublicKey(String publicKey)
    {
      this.publicKey = publicKey;
      return this;
    }

    public ProxyRequestBuilder setUrl(String url)
    {
      this.url = url;
      return this;
    }
  }

  public static class ProxyRequest extends OpenSocialCore.BaseRequest<OpenSocialApi.ProxyResponse>
  {
    private final Map<String, String> params;
    private final String publicKey;
    private final String url;

    /**
     * The params map is copied, so later addParam calls on the builder do not change this request.
     */
    public ProxyRequest(OpenSocialApi.ProxyRequestBuilder builder)
    {
      super(OpenSocialApi.ProxyResponse.class, builder);
      this.publicKey = builder.publicKey;
      this.url = builder.url;
      this.params = new HashMap(builder.params);
    }

    /**
     * Each key and value is form-encoded, the pairs are joined with '&' and the whole string is
     * encoded once more for the URL, so a '=' or '&' inside a key or value stays in its pair. Order
     * follows HashMap iteration, and an empty map gives "". Example: {a=1&2} gives a%3D1%25262.
     */
    private static String buildQuery(Map<String, String> params)
    {
      if (params == null) {
        return "";
      }
      StringBuilder builder = new StringBuilder();
      Iterator it = params.keySet().iterator();
      while (it.hasNext())
      {
        String key = (String)it.next();
        builder.append(urlEncode(key));
        builder.append('=');
        builder.append(urlEncode(String.valueOf(params.get(key))));
        builder.append('&');
      }
      // Drops the trailing '&' left by the loop.
      if (builder.length() > 0) {
        builder.setLength(builder.length() - 1);
      }
      return urlEncode(builder.toString());
    }

    /**
     * Form-encodes as UTF-8, so a space becomes '+'. Null gives an empty string, and so does the
     * catch branch.
     */
    private static String urlEncode(String str)
    {
      if (str == null) {
        return "";
      }
      try
      {
        return URLEncoder.encode(str, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      return "";
    }

    /**
     * Replaces the base callable, so every proxy call goes through the session-token refresh and
     * retry.
     */
    protected OpenSocialCore.RequestorCallable<OpenSocialApi.ProxyResponse> createCallable()
    {
      return new OpenSocialApi.TokenRefreshCallable(this, this.consumer);
    }

    protected HttpMethod getHttpMethod()
    {
      return HttpMethod.GET;
    }

    /**
     * Replaces BaseRequest.getUrl entirely, so the OpenSocial endpoint and getUrlPath are not used
     * and validate is not called again here. The URL is the static baseUrl followed by this query.
     */
    protected String getUrl()
    {
      StringBuilder builder = new StringBuilder(OpenSocialApi.baseUrl);

      builder.append('?');

      builder.append("url=").append(urlEncode(this.url));

      // The proxied method is GET when no params were added and POST otherwise. postData is still
      // sent for GET, with an empty value.
      builder.append("&httpMethod=").append(this.params.size() == 0 ? "GET" : "POST");
      builder.append("&headers=").append(urlEncode("application/x-www-form-urlencoded"));
      builder.append("&postData=").append(buildQuery(this.params));
      builder.append("&authz=signed");
      builder.append("&contentType=JSON");
      builder.append("&numEntries=3");
      builder.append("&getSummaries=false");
      builder.append("&signOwner=true");
      builder.append("&signViewer=true");
      builder.append("&container=dmm");
      builder.append("&bypassSpecCache=");
      builder.append("&getFullHeaders=false");
      // Token and secret come from this request's consumer. If either is null, urlEncode sends it
      // as an empty value.
      builder.append("&OAUTH_REQUEST_TOKEN=").append(urlEncode(this.consumer.getToken()));
      builder.append("&OAUTH_REQUEST_TOKEN_SECRET=").append(urlEncode(this.consumer.getTokenSecret()));
      // The public key parameter is left out entirely when it is null, for example when no default
      // was set.
      if (this.publicKey != null) {
        builder.append("&OAUTH_SIGNATURE_PUBLICKEY=").append(urlEncode(this.publicKey));
      }
      // The session token is appended without encoding. It is read when the URL is built, not when
      // the request was built.
      builder.append("&st=").append(OpenSocialApi.sessionToken);
      return builder.toString();
    }

    protected String getUrlPath()
    {
      return null;
    }

    protected void validate()
    {
      super.validate();
    }
  }

  /**
   * Holds OpenSocialApi.lock for the whole call, so calls from every ProxyRequest run one at a
   * time and a token refresh never overlaps another proxy call.
   */
  protected static class TokenRefreshCallable extends OpenSocialCore.RequestorCallable<OpenSocialApi.ProxyResponse>
  {
    public TokenRefreshCallable(OpenSocialApi.ProxyRequest request, com.galratix.games.oauth.signpost.okhttp.SigningConsumer consumer)
    {
      super(request, consumer);
    }

    public OpenSocialApi.ProxyResponse call() throws Exception
    {
      synchronized (OpenSocialApi.lock)
      {
        OpenSocialApi.ProxyResponse response = null;
        ExecutorService pool = null;
        try
        {
          response = super.call();
          // On a server error, fetch a new session token with a token-less consumer and retry once
          if (response.getHttpStatus() == 500)
          {
            com.galratix.games.oauth.signpost.okhttp.SigningConsumer consumer = getConsumer().copy();
            consumer.setTokenWithSecret(null, null);
            HttpHelper.ApiRequest request = new SecurityTokenRequest(consumer, OpenSocialApi.authToken);
            // The SecurityTokenRequest runs on a new single-thread pool, and get() blocks until it
            // finishes. The finally block shuts the pool down on every path, including the early
            // return.
            pool = Executors.newSingleThreadExecutor();
            try
            {
              SecurityTokenResponse tokenResponse = (SecurityTokenResponse)((SecurityTokenResult)request.execute(pool).get()).get();
              // A null response or null data leaves the old session token in place, but the call
              // is still retried.
              if ((tokenResponse != null) && (tokenResponse.getData() != null)) {
                OpenSocialApi.setSessionToken(tokenResponse.getData().getToken());
              }
            }
            catch (Throwable e)
            {
              // Any failure of the token request is stored on the first 500 response, which is
              // returned without a retry.
              response.setThrowable(e);
              return response;
            }
            // The retry's result is returned whatever its status, so at most two proxy calls
            // happen per invocation.
            response = super.call();
          }
          return response;
        }
        finally
        {
          if (pool != null) {
            pool.shutdown();
          }
        }
      }
    }
  }

  /**
   * Shared by every TokenRefreshCallable call.
   */
  private static final Object lock = new Object();
  private static String baseUrl;
  /**
   * Passed to SecurityTokenRequest when a 500 triggers a session token refresh.
   */
  private static String authToken;
  /**
   * Written by setSessionToken, including the refresh inside TokenRefreshCallable, and read by
   * ProxyRequest.getUrl.
   */
  private static String sessionToken;
  private static String defaultPublicKey;

  /**
   * Reads the provider once and stores the string, so later changes inside the provider are not
   * seen.
   */
  public static void setBaseUrl(BaseUrlProvider baseUrlProvider)
  {
    baseUrl = baseUrlProvider.getBaseUrl();
  }

  public static void setDefaultPublicKey(String publicKey)
  {
    defaultPublicKey = publicKey;
  }

  public static void setSessionToken(String sessionToken)
  {
    OpenSocialApi.sessionToken = sessionToken;
  }

  public static void setAuthToken(String authToken)
  {
    OpenSocialApi.authToken = authToken;
  }
}
