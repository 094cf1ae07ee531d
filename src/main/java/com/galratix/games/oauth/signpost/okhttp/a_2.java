package com.galratix.games.oauth.signpost.okhttp;

import com.galratix.games.http.HttpHelper;

import oauth.signpost.exception.OAuthException;
import okhttp3.Request;

/**
 * Request task that signs each request with its OAuth consumer before sending it.
 */
public class a_2<T extends HttpHelper.HttpResult> extends HttpHelper.RequestTask<T> {

   private final c_2 consumer;

   public a_2(b_2<T> request, c_2 consumer) {
      super(request);
      this.consumer = consumer;
   }

   protected c_2 c() {
      return consumer;
   }

   /**
    * Returns the signed request. A signing failure is thrown as a RuntimeException.
    */
   protected Request b(Request request) {
      try {
         return (Request) consumer.sign(request).unwrap();
      } catch (OAuthException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   protected Request prepareRequest(Request request) {
      return b(request);
   }
}
