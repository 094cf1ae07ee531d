/*
 * Supplies the base URL that OpenSocialApi.setBaseUrl reads once and stores.
 */
package com.galratix.games.api.opensocial;

public abstract interface BaseUrlProvider
{
  public abstract String getBaseUrl();
}
