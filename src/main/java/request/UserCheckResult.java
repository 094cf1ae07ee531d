/*
 * Binds ApiResult to UserCheckResponse, so the user-check reply body is parsed into that type.
 */
package request;

import response.UserCheckResponse;

/**
 * The result of the user-check request: its {@link UserCheckResponse} (null when the body is not one) and the raw body.
 */
public class UserCheckResult extends ApiResult<UserCheckResponse> {
    public UserCheckResult() {
        super(UserCheckResponse.class);
    }
}
