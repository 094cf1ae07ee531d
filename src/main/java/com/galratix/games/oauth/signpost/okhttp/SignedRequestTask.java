/*
 * prepareRequest sends every outgoing request through signRequest, which signs it with the
 * consumer given at construction.
 */
package com.galratix.games.oauth.signpost.okhttp;

import com.galratix.games.http.HttpHelper;

import oauth.signpost.exception.OAuthException;
import okhttp3.Request;

/**
 * Request task that signs each request with its OAuth consumer before sending it.
 */
public class SignedRequestTask<T extends HttpHelper.HttpResult> extends HttpHelper.RequestTask<T> {

   private final SigningConsumer consumer;

   public SignedRequestTask(SignedApiRequest<T> request, SigningConsumer consumer) {
      super(request);
      this.consumer = consumer;
   }

   protected SigningConsumer getConsumer() {
      return consumer;
   }

   /**
    * Returns the signed request. A signing failure is thrown as a RuntimeException.
    */
   protected Request signRequest(Request request) {
      try {
         // OkHttp requests are immutable, so the signed request comes back as a new object through
         // unwrap, and the argument stays unsigned.
         return (Request) consumer.sign(request).unwrap();
      } catch (OAuthException e) {
         // The checked OAuthException is wrapped with its cause kept.
         throw new RuntimeException(e);
      }
   }

   @Override
   protected Request prepareRequest(Request request) {
      return signRequest(request);
   }
}
