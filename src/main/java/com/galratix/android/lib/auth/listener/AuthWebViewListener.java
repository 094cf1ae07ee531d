/*
 * Declares callbacks only, with no state or defaults. Every implementer must handle all three load
 * events and the inherited token events.
 */
package com.galratix.android.lib.auth.listener;

/**
 * Page-load events of the auth WebView; as a TokenEventListener it also receives the result of the
 * token request that AuthWebViewClient starts when the redirect URI is reached.
 */
public interface AuthWebViewListener extends TokenEventListener {
    void onWebViewLoadStart(String url);

    void onWebViewLoadSuccess(String url);

    void onWebViewLoadFail(int errorCode, String description, String failingUrl);
}
