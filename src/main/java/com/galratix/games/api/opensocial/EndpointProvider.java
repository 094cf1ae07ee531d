/*
 * Supplies the endpoint that OpenSocialCore.setDefaultEndpoint stores as the default base URL.
 */
package com.galratix.games.api.opensocial;

public abstract interface EndpointProvider
{
  public abstract String getEndpoint();
}
