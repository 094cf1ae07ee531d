/*
 * Callback receiving an HTTP request's start, response, cancellation or error.
 */
package com.galratix.android.lib.auth.api;

public interface HttpCallback {
    void onStart(HttpRequest request);
    void onResponse(HttpResponse response);
    void onCancel();
    void onError(Throwable throwable);
}
