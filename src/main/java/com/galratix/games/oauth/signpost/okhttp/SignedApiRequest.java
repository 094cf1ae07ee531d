/*
 * Overrides the task factory so that each execution runs through a SignedRequestTask built with
 * the consumer held at that moment; the field is protected and can be replaced.
 */
package com.galratix.games.oauth.signpost.okhttp;

import com.galratix.games.http.HttpHelper;

/**
 * Request whose task signs it with the given OAuth consumer.
 */
public abstract class SignedApiRequest<T extends HttpHelper.HttpResult> extends HttpHelper.ApiRequest<T> {

   protected SigningConsumer consumer;

   public SignedApiRequest(Class<T> clazz, SigningConsumer consumer) {
      super(clazz);
      this.consumer = consumer;
   }

   @Override
   protected SignedRequestTask<T> createCallable() {
      return new SignedRequestTask<T>(this, consumer);
   }
}
