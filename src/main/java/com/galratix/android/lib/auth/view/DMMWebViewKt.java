/*
 * Wraps a URL in the site's pass-through page, with the original URL-encoded in its path
 * parameter, unless it already points at that page; if encoding fails, the URL comes back
 * unchanged.
 */
package com.galratix.android.lib.auth.view;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kotlin.text.Charsets;
import kotlin.text.Regex;

public final class DMMWebViewKt {
    public static final String makeSessionRestorableURL(String url) {
        Regex re = new Regex("^https?://www\\.service\\.example/my/-/through");
        String restoreUrl = url;
        try {
            if (!re.containsMatchIn(url)) {
                String enc = URLEncoder.encode(url, Charsets.UTF_8.name());
                restoreUrl = "https://www.service.example/my/-/through/?path=" + enc;
            }
        } catch (UnsupportedEncodingException e) {
        }
        return restoreUrl;
    }
}
