/*
 * Builds the user-check request from the unique id and the device name and sends it as a signed
 * GET to the registered base plus "user/check"; UserCheckResult parses the reply.
 */
package request;

import com.galratix.games.http.HttpMethod;
import com.galratix.games.oauth.signpost.okhttp.SignedApiRequest;

import oauth.SignedOAuthClient;

import java.util.Map;

/**
 * GET {base}user/check?unique_id=...&device=..., OAuth-signed by the SDK's consumer: whether the logged-in
 * user has a profile, and if so the user's id and tokens.
 */
public class UserCheckRequest extends SignedApiRequest<UserCheckResult> {
    private final String uniqueId;
    private final String deviceName;

    public UserCheckRequest(SignedOAuthClient consumer, String uniqueId, String deviceName) {
        super(UserCheckResult.class, consumer);
        this.uniqueId = uniqueId;
        this.deviceName = deviceName;
    }

    @Override
    protected String getUrl() {
        // Both values go through ConfigRequest.encode, so a null becomes an empty value. Example:
        // uniqueId "a b" with a null device gives "?unique_id=a%20b&device=". As with the config
        // request, the registry must be set first.
        return EndpointRegistry.get().getUrl("user/check") + "?unique_id=" + ConfigRequest.encode(uniqueId)
                + "&device=" + ConfigRequest.encode(deviceName);
    }

    @Override
    protected byte[] getBody() {
        return null;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected Map<String, String> getRequestHeaders() {
        return null;
    }
}
