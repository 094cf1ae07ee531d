/*
 * Base for store API requests that adds identity and signing headers. Subclasses give the URL,
 * method and optional extra headers; getRequestHeaders merges these with open-id and Bearer
 * Authorization headers and, for methods that allow a body, adds an HMAC-SHA256 hex signature of
 * the body with an auth id header. Requests built without a body are never signed.
 */
package store.api;

import com.galratix.games.http.HttpHelper;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import logging.ConsoleStreams;

public class SignedRequests {
    /**
     * UTF-8 bytes of the key used for every HMAC signature, shared by all request types.
     */
    private static final byte[] signingKey = "YOUR_SIGNING_KEY".getBytes(StandardCharsets.UTF_8);

    public abstract static class SignedApiRequest<T extends HttpHelper.HttpResult> extends HttpHelper.ApiRequest<T> {
        private final byte[] body;
        private final String openId;
        private final String authToken;

        /**
         * The body, open-id and token stay null, so no identity or signature headers are ever
         * added.
         */
        public SignedApiRequest(Class<T> responseType) {
            super(responseType);
            this.body = null;
            this.openId = null;
            this.authToken = null;
        }

        public SignedApiRequest(Class<T> responseType, byte[] body) {
            super(responseType);
            this.body = body;
            this.openId = null;
            this.authToken = null;
        }

        public SignedApiRequest(Class<T> responseType, byte[] body, String openId, String authToken) {
            super(responseType);
            this.body = body;
            this.openId = openId;
            this.authToken = authToken;
        }

        protected abstract Map<String, String> getExtraHeaders();

        /**
         * Returns 64 lowercase hex characters for the 32-byte HMAC-SHA256 of the body, or null
         * when there is no body or the algorithm or key is rejected, in which case the signature
         * headers are left out.
         */
        private String computeSignature() {
            if (this.body == null) return null;

            final SecretKeySpec key = new SecretKeySpec(signingKey, "HmacSHA256");
            try {
                final Mac hMac = Mac.getInstance("HmacSHA256");
                hMac.init(key);

                final byte[] data = hMac.doFinal(this.body);

                final StringBuilder stringBuilder = new StringBuilder(data.length * 2);
                for (byte b : data) {
                    // Masking gives 0..255, so each byte becomes exactly two hex digits, e.g. byte
                    // -1 becomes 255, written "ff".
                    stringBuilder.append(String.format("%02x", b&0xff));
                }

                return stringBuilder.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace(ConsoleStreams.getErr());
            } catch (InvalidKeyException e) {
                e.printStackTrace(ConsoleStreams.getErr());
            }

            return null;
        }

        @Override
        public final byte[] getBody() {
            return body;
        }

        @Override
        protected final Map<String, String> getRequestHeaders() {
            // The map from getExtraHeaders is filled in place, so subclasses must return null or a
            // mutable map.
            Map<String, String> extraHeaders = getExtraHeaders();

            if (this.openId != null) {
                if (extraHeaders == null) {
                    extraHeaders = new HashMap<>();
                }

                extraHeaders.put("open-id", this.openId);
            }

            if (this.authToken != null) {
                if (extraHeaders == null) {
                    extraHeaders = new HashMap<>();
                }

                // A token "t" is sent as "Authorization: Bearer t".
                extraHeaders.put("Authorization", String.format("Bearer %s", this.authToken));
            }

            // Methods without a body return here, so they are never signed even when a body was
            // given.
            if (!getHttpMethod().isBodyAllowed()) return extraHeaders;

            final String signature = computeSignature();

            // May return null when the subclass gave no headers and no identity fields are set.
            if (signature == null) return extraHeaders;

            if (extraHeaders == null) {
                extraHeaders = new HashMap<>();
            }

            extraHeaders.put("STORE-API-AUTH-ID", "YOUR_AUTH_ID");
            extraHeaders.put("STORE-API-AUTH-KEY", computeSignature());
            return extraHeaders;
        }
    }
}
