/*
 * Keeps the HTTP response body as a plain string, without JSON parsing, for message requests.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.http.HttpHelper;

public class MessageResponse extends HttpHelper.HttpResult
{
  private String responseBody;

  protected void parse(okhttp3.ResponseBody httpResponse) throws Throwable
  {
    this.responseBody = httpResponse.string();
  }
}
