/*
 * One shared Json instance decodes every answer. The response's success flag picks the serializer
 * first and then the callback that receives the result.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpCallback
import com.galratix.android.lib.auth.api.HttpResponse
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Turns a gateway answer into [onSuccess] (2xx, body decoded as T), [onFailure] (an error body) or
 * [onError] (an answer that cannot be decoded). [witness] is an empty T array that names T's class.
 */
internal abstract class DMMOpenAPICallback<T : DMMOpenAPIResponse>(witness: Array<T>) : HttpCallback {

    /**
     * For example, an empty Array<TokenResponse> yields TokenResponse's class, which serializer()
     * resolves at runtime; the generic T alone is erased on the JVM.
     */
    private val modelType: Class<*> = witness.javaClass.componentType

    abstract fun onSuccess(model: T)

    abstract fun onFailure(error: DMMOpenAPIError)

    override fun onResponse(response: HttpResponse) {
        val decoded: Any = try {
            val body = response.body ?: throw IllegalStateException("no body: ${response.responseCode}")
            if (response.isSuccess) {
                json.decodeFromString(serializer(modelType), body)
            } else {
                json.decodeFromString(DMMOpenAPIError.serializer(), body)
            }
        } catch (e: Exception) {
            onError(e)
            return
        }
        // Dispatch sits outside the try, so an exception thrown by onSuccess or onFailure is not
        // routed to onError.
        @Suppress("UNCHECKED_CAST")
        if (response.isSuccess) onSuccess(decoded as T) else onFailure(decoded as DMMOpenAPIError)
    }

    private companion object {
        /**
         * ignoreUnknownKeys lets answers carry fields that the models do not declare.
         */
        val json = Json { ignoreUnknownKeys = true }
    }
}
