/*
 * OAuth signing consumer that stores a separate access token string alongside the token and token
 * secret. The constructor installs a SigningStrategy, and copy and clone rebuild a client from the
 * current values. isAuthorized requires all three values to pass StringUtil.isEmptyOrNull as
 * non-empty.
 */
package oauth;

import com.galratix.games.oauth.signpost.okhttp.SigningConsumer;

import app.util.StringUtil;

public class SignedOAuthClient extends SigningConsumer {
   /**
    * Held apart from the token pair kept by the superclass; null until set.
    */
   private String accessToken = null;

   public SignedOAuthClient(String consumerKey, String consumerSecret) {
      super(consumerKey, consumerSecret);
      this.setSigningStrategy(new SigningStrategy());
   }

   // Copies the consumer credentials, the token pair and the access token into a new client.
   @Override
   public SignedOAuthClient copy() {
      String consumerKey = this.getConsumerKey();
      String consumerSecret = this.getConsumerSecret();
      String accessToken = this.getToken();
      String accessTokenSecret = this.getTokenSecret();
      String memberToken = this.accessToken;
      SignedOAuthClient client = new SignedOAuthClient(consumerKey, consumerSecret);
      // The token pair is copied only when both halves are non-null; otherwise the copy starts
      // without one.
      if(accessToken != null && accessTokenSecret != null) {
         client.setTokenWithSecret(accessToken, accessTokenSecret);
      }

      // Copied even when null, so the copy's access token always matches this client's.
      client.setAccessToken(memberToken);
      return client;
   }

   public String getAccessToken() {
      return this.accessToken;
   }

   public boolean isAuthorized() {
      return !StringUtil.isEmptyOrNull(this.accessToken) && !StringUtil.isEmptyOrNull(this.getToken()) && !StringUtil.isEmptyOrNull(this.getTokenSecret());
   }

   public void setCredentials(String token, String tokenSecret, String accessToken) {
      this.setTokenWithSecret(token, tokenSecret);
      this.setAccessToken(accessToken);
   }

   public void setAccessToken(String accessToken) {
      this.accessToken = accessToken;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // Never calls Object.clone. The copy comes from copy(), so fields copy() does not copy are not
      // carried over.
      return this.copy();
   }
}
