/*
 * Base for API clients with response-typed callbacks. Each instance reads client id, secret and
 * redirect URI from the shared config once, then gives subclasses a fixed base URL and a
 * credential string.
 */
package com.galratix.android.lib.auth.api.openapi;

import android.util.Base64;

import kotlin.text.Charsets;

import com.galratix.android.lib.auth.Config;
import com.galratix.android.lib.auth.api.APIClient;
import com.galratix.android.lib.auth.api.HttpClient;
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse;
import com.galratix.android.lib.auth.service.ConfigService;

public abstract class DMMOpenAPIClient<T extends DMMOpenAPIResponse> extends APIClient<DMMOpenAPICallback<T>> {

    /**
     * Field initialisers run in declaration order, so config must stay above the three fields that
     * read it.
     */
    private final Config config = ConfigService.INSTANCE.getConfig();
    private final String clientId = config.getClientID();
    private final String clientSecret = config.getClientSecret();
    private final String redirectUri = config.getRedirectUri();

    public DMMOpenAPIClient(HttpClient httpClient) {
        super(httpClient);
    }

    protected final String getBaseUrl() {
        return "https://gw.dmmapis.com";
    }

    protected final String getAuthKey() {
        String authKey = clientId + ":" + clientSecret;
        byte[] bytes = authKey.getBytes(Charsets.UTF_8);
        // NO_WRAP keeps the output on one line for use as a header value; id "a" and secret "b"
        // give "YTpi".
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    protected final String getRedirectUri() {
        return redirectUri;
    }
}
