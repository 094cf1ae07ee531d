/*
 * Adds no signing logic of its own: signing comes from OkHttpOAuthConsumer, and the two helpers
 * only read its key, secret and token fields.
 */
package com.galratix.games.oauth.signpost.okhttp;

import app.util.StringUtil;
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;

/**
 * OAuth 1.0 consumer for OkHttp requests, with the copy and the token check that the request
 * classes use.
 */
public class SigningConsumer extends OkHttpOAuthConsumer {

   public SigningConsumer(String consumerKey, String consumerSecret) {
      super(consumerKey, consumerSecret);
   }

   /**
    * A new consumer with the same key, secret and token pair.
    */
   public SigningConsumer copy() {
      SigningConsumer consumer = new SigningConsumer(getConsumerKey(), getConsumerSecret());
      // Setting a new token on the copy later leaves this consumer unchanged.
      consumer.setTokenWithSecret(getToken(), getTokenSecret());
      return consumer;
   }

   /**
    * True when both the token and the token secret are set.
    */
   public boolean hasTokenAndSecret() {
      // Both parts are needed, so a token without a secret gives false.
      return !StringUtil.isEmptyOrNull(getToken()) && !StringUtil.isEmptyOrNull(getTokenSecret());
   }
}
