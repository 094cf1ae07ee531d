/*
 * Binds ApiResult to ConfigResponse, so the config reply body is parsed into that type.
 */
package request;

import response.ConfigResponse;

/**
 * The result of the config request: its {@link ConfigResponse} (null when the body is not one) and the raw body.
 */
public class ConfigResult extends ApiResult<ConfigResponse> {
    public ConfigResult() {
        super(ConfigResponse.class);
    }
}
