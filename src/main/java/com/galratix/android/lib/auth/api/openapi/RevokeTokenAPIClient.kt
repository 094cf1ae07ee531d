/*
 * revokeAccessToken stores the token and calls connect. createRequest builds the POST from that
 * stored value, so the body holds the latest call's token.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.URL

/**
 * Revoke endpoint: POST [PATH] with client Basic auth and {"token": access or refresh token}.
 */
internal class RevokeTokenAPIClient(httpClient: HttpClient) : DMMOpenAPIClient<DMMOpenAPIEmptyResponse>(httpClient) {

    /**
     * Unlike the other clients, this field is not null-checked; a null is written as a JSON null.
     */
    private var token: String? = null

    fun revokeAccessToken(token: String, callback: DMMOpenAPICallback<DMMOpenAPIEmptyResponse>) {
        this.token = token
        connect(callback)
    }

    override fun createRequest(): HttpRequest = HttpRequestBuilder(URL(baseUrl + PATH)).run {
        method(HttpMethod.POST)
        authorizationBasic(authKey)
        accept(HttpMediaType.ApplicationJson)
        contentType(HttpMediaType.ApplicationJson, "UTF-8")
        // Example: token "abc" gives the body {"token":"abc"}.
        body(buildJsonObject { put("token", token) }.toString())
        build()
    }

    private companion object {
        const val PATH = "/auth/token/revoke"
    }
}
