/*
 * Turns a page path into a full URL; null, or any text containing "://", passes through unchanged.
 */
package impl;

import java.net.URI;

import service.ServiceClient;

/**
 * Live pages: a path is resolved against the live web host, a full URL is kept.
 */
public class LiveServiceClient implements ServiceClient {
    private static final String BASE_URL = "https://pages.gamestore.example/";

    @Override
    public String resolveUrl(String pageUrl) {
        if (pageUrl == null || pageUrl.contains("://")) {
            return pageUrl;
        }
        // Both "help" and "/help" land at the base root; a path with characters URI rejects, such
        // as a space, throws IllegalArgumentException.
        return URI.create(BASE_URL).resolve(pageUrl).toString();
    }
}
