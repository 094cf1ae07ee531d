/*
 * Holds the SDK API URLs. Request paths are appended to a fixed base, and the REST and proxy URLs
 * start as the base plus "rest" and "proxy" until a config reply replaces them.
 */
package server;

import app.util.StringUtil;

import com.galratix.games.api.opensocial.BaseUrlProvider;
import com.galratix.games.api.opensocial.EndpointProvider;

import response.ConfigResponse;

/**
 * The URLs of the SDK API: the base the config and user-check requests append their paths to, the
 * OpenSocial REST endpoint and the OpenSocial proxy base. The config reply may name other OpenSocial URLs.
 */
public class ServerEndpoints {
    private final String base;
    /**
     * These fields are volatile, so a value set by applyConfig on one thread is seen by readers on
     * another.
     */
    private volatile String endpoint;
    private volatile String apiBaseUrl;

    public ServerEndpoints(String base) {
        this.base = base;
        this.endpoint = base + "rest";
        this.apiBaseUrl = base + "proxy";
    }

    /** The URL of an API path relative to the base, e.g. "config". */
    public String getUrl(String path) {
        // No separator is added, so the base needs its trailing slash: a base ending in "api/"
        // gives "api/config".
        return base + path;
    }

    /** The OpenSocial REST endpoint. */
    public EndpointProvider getEndpoint() {
        // The current value is captured at this moment, so a provider obtained before applyConfig
        // keeps returning the old URL.
        final String value = endpoint;
        return () -> value;
    }

    /** The OpenSocial proxy base. */
    public BaseUrlProvider getApiBaseUrl() {
        final String value = apiBaseUrl;
        return () -> value;
    }

    /** Takes the URLs the config reply names; a missing config or URL keeps the current one. */
    public void applyConfig(ConfigResponse.EndpointConfig config) {
        if (config == null) {
            return;
        }
        if (!StringUtil.isEmptyOrNull(config.getEndpoint())) {
            endpoint = config.getEndpoint();
        }
        if (!StringUtil.isEmptyOrNull(config.getApiBaseUrl())) {
            apiBaseUrl = config.getApiBaseUrl();
        }
    }
}
