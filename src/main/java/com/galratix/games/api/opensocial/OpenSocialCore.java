/*
 * Holds the base types for OpenSocial REST calls and the static defaults they fall back on. A
 * BaseRequestBuilder collects guid, selector, app id, headers, endpoint and a consumer. build()
 * calls buildInternal and then validate, and the BaseRequest constructor copies those values and
 * takes consumer.copy() through cloneConsumer. BaseRequest joins endpoint, path and query into the
 * URL and serializes getBodyModel with Gson. RequestorCallable adds xoauth_requestor_id before
 * signing. setDefaultConsumer and setDefaultEndpoint must be called before builders and requests
 * are created, because both defaults are read at construction.
 */
package com.galratix.games.api.opensocial;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galratix.games.http.HttpHelper;

import app.util.StringUtil;
import exceptions.InvalidRequestException;
import logging.ConsoleStreams;
import oauth.SignedOAuthClient;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public final class OpenSocialCore
{
  public static class JsonResponse<T> extends HttpHelper.HttpResult
  {
    private static final Gson gson = new Gson();
    private final Class<T> clazz;
    protected T body;
    protected String rawBody;

    protected JsonResponse(Class<T> clazz)
    {
      this.clazz = clazz;
    }

    public T get()
    {
      return this.body;
    }

    public String getRawBody()
    {
      return this.rawBody;
    }

    /**
     * Parse errors are printed and swallowed. A bad body therefore leaves get() returning null
     * while getRawBody still holds the text.
     */
    protected void parse(okhttp3.ResponseBody httpResponse) throws Throwable
    {
      this.rawBody = httpResponse.string();
      ConsoleStreams.getOut().println("Response Body Raw String : " + this.rawBody);
      try
      {
        this.body = gson.fromJson(this.rawBody, this.clazz);
      }
      catch (Throwable e)
      {
        e.printStackTrace(ConsoleStreams.getOut());
      }
    }
  }

  public static class RequestorCallable<T extends HttpHelper.HttpResult> extends com.galratix.games.oauth.signpost.okhttp.SignedRequestTask<T>
  {
    public RequestorCallable(OpenSocialCore.BaseRequest<T> request, com.galratix.games.oauth.signpost.okhttp.SigningConsumer consumer)
    {
      super(request, consumer);
    }

    /**
     * When the consumer is a SignedOAuthClient with an access token, that token is set as the
     * extra parameter xoauth_requestor_id before signing. Otherwise the request is signed without
     * it.
     */
    protected okhttp3.Request signRequest(okhttp3.Request httpRequest)
    {
      oauth.signpost.OAuthConsumer consumer = getConsumer();
      if ((consumer instanceof SignedOAuthClient))
      {
        SignedOAuthClient authorizedConsumer = (SignedOAuthClient)consumer;
        if (authorizedConsumer.getAccessToken() != null)
        {
          oauth.signpost.http.HttpParameters headers = new oauth.signpost.http.HttpParameters();
          headers.put("xoauth_requestor_id", authorizedConsumer.getAccessToken());
          consumer.setAdditionalParameters(headers);
        }
      }
      return super.signRequest(httpRequest);
    }
  }

  public static abstract class BaseRequestBuilder<T extends OpenSocialCore.BaseRequest, B extends BaseRequestBuilder<T, B>>
  {
    private String appId;
    /**
     * Uses copy() of the default consumer when the builder is created. With no default set, the
     * consumer stays null and build() fails validation.
     */
    private SignedOAuthClient consumer = OpenSocialCore.defaultConsumer != null ? OpenSocialCore.defaultConsumer.copy() : null;
    private String guid;
    private String osapiEndpoint;
    private Map<String, String> requestHeader = new HashMap();
    private GroupSelector selector;

    protected B addHeader(String name, String value)
    {
      this.requestHeader.put(name, value);
      return (B)this;
    }

    /**
     * Validation runs on the built request, so a missing consumer or field surfaces here as the
     * exception thrown by that request's validate, before anything is sent.
     */
    public T build()
    {
      T request = buildInternal();
      request.validate();
      return request;
    }

    protected abstract T buildInternal();

    /**
     * Passes consumer.copy() on to the request. A null consumer passes through as null, so
     * validate reports it.
     */
    protected SignedOAuthClient cloneConsumer()
    {
      SignedOAuthClient consumer = getConsumer();
      return consumer == null ? null : consumer.copy();
    }

    protected String getAppId()
    {
      return this.appId;
    }

    public SignedOAuthClient getConsumer()
    {
      return this.consumer;
    }

    protected String getGuid()
    {
      return this.guid;
    }

    protected GroupSelector getSelector()
    {
      return this.selector;
    }

    protected B setAppId(String appId)
    {
      this.appId = appId;
      return (B)this;
    }

    /**
     * Stores consumer.copy() rather than the argument itself. A null argument throws
     * NullPointerException.
     */
    public B setConsumer(SignedOAuthClient consumer)
    {
      this.consumer = consumer.copy();
      return (B)this;
    }

    protected B setGuid(String guid)
    {
      this.guid = guid;
      return (B)this;
    }

    public B setOpenSocialEndpoint(String osapiEndpoint)
    {
      this.osapiEndpoint = osapiEndpoint;
      return (B)this;
    }

    protected B setSelector(GroupSelector selector)
    {
      this.selector = selector;
      return (B)this;
    }
  }

  public static abstract class BaseRequest<T extends HttpHelper.HttpResult> extends com.galratix.games.oauth.signpost.okhttp.SignedApiRequest<T>
  {
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final String appId;
    private final String baseUrl;
    private final String guid;
    private final Map<String, String> requestHeader = new HashMap();
    private final GroupSelector selector;

    /**
     * The base URL is fixed here. A null or empty endpoint on the builder falls back to the static
     * default as it stands at this moment.
     */
    protected BaseRequest(Class<T> responseClass, OpenSocialCore.BaseRequestBuilder builder)
    {
      super(responseClass, builder.cloneConsumer());
      this.guid = builder.guid;
      this.selector = builder.selector;
      this.appId = builder.appId;
      // Headers are copied, so later addHeader calls on the builder do not reach this request.
      this.requestHeader.putAll(builder.requestHeader);
      this.baseUrl = (StringUtil.isEmptyOrNull(builder.osapiEndpoint) ? OpenSocialCore.defaultEndpoint : builder.osapiEndpoint);
    }

    protected OpenSocialCore.RequestorCallable<T> createCallable()
    {
      return new OpenSocialCore.RequestorCallable(this, this.consumer);
    }

    protected String getAppId()
    {
      return this.appId;
    }

    /**
     * Returns null when there is no body model, as with a GET payment. Otherwise it returns
     * pretty-printed JSON in UTF-8, with null fields left out by Gson.
     */
    protected byte[] getBody()
    {
      Object model = getBodyModel();
      if (model == null) {
        return null;
      }
      String json = gson.toJson(model);
      ConsoleStreams.getOut().println("body : " + json);
      return json.getBytes(Charset.forName("utf-8"));
    }

    protected Object getBodyModel()
    {
      return null;
    }

    protected String getGuid()
    {
      return this.guid;
    }

    protected String getQuery()
    {
      return null;
    }

    protected Map<String, String> getRequestHeaders()
    {
      return this.requestHeader;
    }

    protected GroupSelector getSelector()
    {
      return this.selector;
    }

    /**
     * Validates first, so no URL is built for a request that fails validate. Example: endpoint E,
     * path "/messages/u1/c1" and query "a=1" give E + "/messages/u1/c1?a=1". A null or empty query
     * adds no '?'.
     */
    protected String getUrl()
    {
      validate();
      String path = getUrlPath();
      String url = this.baseUrl + path;
      String query = getQuery();
      if ((query != null) && (query.length() > 0)) {
        url = url + "?" + query;
      }
      return url;
    }

    protected abstract String getUrlPath();

    /**
     * The base check that subclasses call first. A null consumer means neither setConsumer nor
     * setDefaultConsumer supplied one.
     */
    protected void validate()
    {
      if (this.consumer == null) {
        throw new InvalidRequestException("OAuth Consumer must be set.");
      }
    }
  }

  private static String defaultEndpoint;

  /**
   * Read by each BaseRequestBuilder when it is created, so changing it does not affect builders
   * already made.
   */
  private static SignedOAuthClient defaultConsumer;

  public static void setDefaultEndpoint(EndpointProvider defaultEndpoint)
  {
    OpenSocialCore.defaultEndpoint = defaultEndpoint.getEndpoint();
  }

  public static String getDefaultEndpoint()
  {
    return defaultEndpoint;
  }

  public static void setDefaultConsumer(SignedOAuthClient consumer)
  {
    defaultConsumer = consumer;
  }
}
