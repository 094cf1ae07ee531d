/*
 * Runs HttpConnection requests on an executor and reports the outcome to an optional HttpCallback.
 * connect calls onStart on the caller's thread, then branches on isSync. In async mode the worker
 * fetches and posts the outcome to the main looper. In sync mode the caller blocks on the future
 * and invokes the callback itself. Either way the returned Future lets the caller wait for or
 * cancel the request.
 */
package com.galratix.android.lib.auth.api

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal class HttpClient(
    executorService: ExecutorService
) {

    var isSync: Boolean = false
    private var executor: ExecutorService = executorService

    /**
     * A count above 1 gives a fixed pool of that size, exactly 1 gives a single thread, and 0 or a
     * negative count gives an unbounded cached pool.
     */
    constructor(threadCount: Int = 0) : this(
        when {
            threadCount > 1 -> Executors.newFixedThreadPool(threadCount)
            threadCount == 1 -> Executors.newSingleThreadExecutor()
            else -> Executors.newCachedThreadPool()
        }
    )

    private fun connectAsync(
        request: HttpRequest,
        callback: HttpCallback?
    ): Future<HttpResponse?> {
        return executor.submit<HttpResponse> {
            fetchOnWorker(request, callback)
        }
    }

    private fun connectSync(
        request: HttpRequest,
        callback: HttpCallback?
    ): Future<HttpResponse?> {
        // The fetch still runs on the executor, but the callback runs on the calling thread after
        // get returns. Because get wraps a fetch failure in ExecutionException, that wrapper is
        // what onError receives.
        val future = executor.submit<HttpResponse> {
            fetch(request)
        }
        callback?.run {
            try {
                onResponse(future.get()!!)
            } catch (error: Exception) {
                onError(error)
            }
        }
        return future
    }

    fun connect(
        request: HttpRequest,
        callback: HttpCallback? = null
    ): Future<HttpResponse?> {
        callback?.onStart(request)
        return if (isSync) {
            connectSync(request, callback)
        } else {
            connectAsync(request, callback)
        }
    }

    companion object {

        private fun fetch(request: HttpRequest): HttpResponse {
            return HttpConnection.connect(request)
        }

        private fun fetchOnWorker(
            request: HttpRequest,
            callback: HttpCallback?
        ): HttpResponse? {
            var response: HttpResponse? = null
            var error: Exception? = null
            try {
                // Failures are caught, so the future completes with null instead of failing, and
                // the error reaches only the callback.
                response = fetch(request)
            } catch (e: Exception) {
                error = e
            }
            // A cancelled future interrupts the worker thread
            val isCancel: Boolean = Thread.currentThread().isInterrupted
            // Callbacks always run on the main thread. A task cancelled before it starts never
            // gets here, so its callback receives no onCancel.
            Handler(Looper.getMainLooper()).post {
                dispatchResult(isCancel, callback, error, response)
            }
            return response
        }

        private fun dispatchResult(
            isCancel: Boolean,
            callback: HttpCallback?,
            error: Throwable?,
            response: HttpResponse?
        ) {
            // Cancellation wins even when a response arrived; with neither an error nor a
            // response, nothing is called.
            if (isCancel) {
                callback?.onCancel()
            } else if (error != null) {
                callback?.onError(error)
            } else if (response != null) {
                callback?.onResponse(response)
            }
        }
    }
}
