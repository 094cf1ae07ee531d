package com.galratix.games.oauth.signpost.okhttp;

import com.galratix.games.http.HttpHelper;

/**
 * Request whose task signs it with the given OAuth consumer.
 */
public abstract class b_2<T extends HttpHelper.HttpResult> extends HttpHelper.ApiRequest<T> {

   protected c_2 consumer;

   public b_2(Class<T> clazz, c_2 consumer) {
      super(clazz);
      this.consumer = consumer;
   }

   @Override
   protected a_2<T> createCallable() {
      return new a_2<T>(this, consumer);
   }
}
