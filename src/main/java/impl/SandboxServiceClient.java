/*
 * Same rules as the live client but against the sandbox base; null, or any text containing "://",
 * is returned unchanged.
 */
package impl;

import java.net.URI;

import service.ServiceClient;

/**
 * Sandbox pages: a path is resolved against the sandbox web host, a full URL is kept.
 */
public class SandboxServiceClient implements ServiceClient {
    private static final String BASE_URL = "https://pages.sandbox-gamestore.example/";

    @Override
    public String resolveUrl(String pageUrl) {
        if (pageUrl == null || pageUrl.contains("://")) {
            return pageUrl;
        }
        // A path that URI rejects, for example one with a space, throws IllegalArgumentException.
        return URI.create(BASE_URL).resolve(pageUrl).toString();
    }
}
