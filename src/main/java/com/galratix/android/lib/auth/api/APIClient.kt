/*
 * Base for API calls: a subclass builds the request in createRequest, and connect sends it through
 * the HttpClient and keeps only the latest future, which cancel and waiting then act on.
 */
package com.galratix.android.lib.auth.api

import java.util.concurrent.Future

internal abstract class APIClient<T : HttpCallback> constructor(
    private val client: HttpClient,
) {

    private var pendingRequest: Future<HttpResponse?>? = null

    fun cancel() {
        pendingRequest?.run { if (!isDone) cancel(true) }
    }

    fun connect(callback: T? = null) {
        pendingRequest = client.connect(createRequest(), callback)
    }

    protected abstract fun createRequest(): HttpRequest

    /**
     * Blocks until the request finishes; cancellation or any failure gives null.
     */
    fun waiting(): HttpResponse? {
        return try {
            pendingRequest?.get()
        } catch (ignored: Exception) {
            null
        }
    }
}
