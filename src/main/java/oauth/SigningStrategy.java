/*
 * The header string comes unchanged from the signpost superclass, and the requestor id is also
 * copied onto the request URL.
 */
package oauth;

import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.AuthorizationHeaderSigningStrategy;

/**
 * Writes the OAuth parameters into the Authorization header, and the signed xoauth_requestor_id
 * (which the header carries no place for) into the query string.
 */
public class SigningStrategy extends AuthorizationHeaderSigningStrategy {

   private static final String REQUESTOR_ID = "xoauth_requestor_id";

   @Override
   public String writeSignature(String signature, HttpRequest request, HttpParameters requestParameters) {
      String header = super.writeSignature(signature, request, requestParameters);
      // The signature is already computed when this runs, so changing the URL below leaves it as
      // it is; with no requestor id the URL is not touched.
      String requestorId = requestParameters.getFirst(REQUESTOR_ID);
      if (requestorId != null) {
         String url = request.getRequestUrl();
         // Example: a URL with no query gets "?xoauth_requestor_id=42", and one that already has
         // "?a=1" gets "&xoauth_requestor_id=42".
         request.setRequestUrl(url + (url.contains("?") ? "&" : "?") + REQUESTOR_ID + "=" + requestorId);
      }
      return header;
   }
}
