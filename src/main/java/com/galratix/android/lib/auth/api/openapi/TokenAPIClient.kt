/*
 * Each of the three public methods wraps its argument in a TokenRequest subtype, stores it in
 * pending and calls connect. createRequest then encodes that stored request as the body.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.TokenRequest
import com.galratix.android.lib.auth.api.json.TokenResponse
import kotlinx.serialization.json.Json
import java.net.URL

/**
 * Token endpoint: POST [PATH] with client Basic auth and a JSON body whose "grant_type" names the grant.
 */
internal class TokenAPIClient(httpClient: HttpClient) : DMMOpenAPIClient<TokenResponse>(httpClient) {

    /**
     * Holds the latest request; checkNotNull throws IllegalStateException if the request is built
     * before any of the three calls.
     */
    private var pending: TokenRequest? = null

    fun issueAccessToken(code: String, callback: DMMOpenAPICallback<TokenResponse>) =
        send(TokenRequest.AuthorizationCode(code, redirectUri), callback)

    /**
     * The second RefreshToken argument is always null from this client.
     */
    fun refreshToken(refreshToken: String, callback: DMMOpenAPICallback<TokenResponse>) =
        send(TokenRequest.RefreshToken(refreshToken, null), callback)

    fun exchangeToken(accessToken: String, callback: DMMOpenAPICallback<TokenResponse>) =
        send(TokenRequest.ExchangeToken(accessToken), callback)

    private fun send(request: TokenRequest, callback: DMMOpenAPICallback<TokenResponse>) {
        pending = request
        connect(callback)
    }

    override fun createRequest(): HttpRequest = HttpRequestBuilder(URL(baseUrl + PATH)).run {
        method(HttpMethod.POST)
        authorizationBasic(authKey)
        accept(HttpMediaType.ApplicationJson)
        contentType(HttpMediaType.ApplicationJson, "UTF-8")
        // Encoding through the TokenRequest serializer, not a subtype's, is what writes the
        // discriminator next to the subtype's fields.
        body(json.encodeToString(TokenRequest.serializer(), checkNotNull(pending)))
        build()
    }

    private companion object {
        const val PATH = "/auth/token"
        /**
         * The subtype's serial name goes under "grant_type" instead of the default "type" key.
         */
        val json = Json { classDiscriminator = "grant_type" }
    }
}
