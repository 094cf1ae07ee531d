/*
 * Binds the security token reply to SecurityTokenResponse through OpenSocialCore's JSON response
 * type.
 */
package token;

import com.galratix.games.api.opensocial.OpenSocialCore;

import model.SecurityTokenResponse;

/**
 * The parsed reply of {@link SecurityTokenRequest}.
 */
public class SecurityTokenResult extends OpenSocialCore.JsonResponse<SecurityTokenResponse> {

    /**
     * Public no-argument constructor: the request is given only this class, not an instance.
     */
    public SecurityTokenResult() {
        super(SecurityTokenResponse.class);
    }
}
