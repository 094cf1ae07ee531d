/*
 * Builds the OAuth-signed GET that trades the user's auth token for a session token. The signed
 * base request reads the body, method, headers and URL from these overrides, signs with the given
 * consumer and parses the reply into SecurityTokenResult.
 */
package token;

import com.galratix.games.api.opensocial.OpenSocialCore;
import com.galratix.games.http.HttpMethod;
import com.galratix.games.oauth.signpost.okhttp.SignedApiRequest;
import com.galratix.games.oauth.signpost.okhttp.SigningConsumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Trades the auth token (the user's unique id) for a new session token ("st" of the proxy):
 * GET {OpenSocial endpoint}/securitytoken?authToken=..., OAuth-signed with the given consumer.
 */
public class SecurityTokenRequest extends SignedApiRequest<SecurityTokenResult> {

    private final String authToken;

    public SecurityTokenRequest(SigningConsumer consumer, String authToken) {
        super(SecurityTokenResult.class, consumer);
        this.authToken = authToken;
    }

    @Override
    protected byte[] getBody() {
        // A GET carries no body; the token travels in the query instead.
        return null;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected Map<String, String> getRequestHeaders() {
        // A new empty map on every call: this request adds no headers of its own.
        return new HashMap<>();
    }

    @Override
    protected String getUrl() {
        try {
            // A null token becomes an empty parameter, e.g. .../securitytoken?authToken=, rather
            // than the text null. Other values are form-encoded.
            return OpenSocialCore.getDefaultEndpoint() + "/securitytoken?authToken="
                    + URLEncoder.encode(authToken == null ? "" : authToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
