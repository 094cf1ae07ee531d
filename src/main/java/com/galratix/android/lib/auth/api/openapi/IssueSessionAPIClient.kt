/*
 * Each issueSessionId call stores its user ID and token and then calls connect. createRequest
 * reads those two fields to build a JSON POST with Bearer auth.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.IssueSessionIdRequest
import com.galratix.android.lib.auth.api.json.SessionIDResponse
import kotlinx.serialization.json.Json
import java.net.URL

/**
 * Session endpoint: POST [PATH] with the user's Bearer access token and {"user_id"}.
 */
internal class IssueSessionAPIClient(httpClient: HttpClient) : DMMOpenAPIClient<SessionIDResponse>(httpClient) {

    /**
     * Null until the first issueSessionId call; checkNotNull in createRequest throws
     * IllegalStateException if the request is built before then.
     */
    private var userId: String? = null
    private var accessToken: String? = null

    fun issueSessionId(userId: String, accessToken: String, callback: DMMOpenAPICallback<SessionIDResponse>) {
        this.userId = userId
        this.accessToken = accessToken
        // Both fields are set before connect, so the request reflects the latest call's arguments
        // on this instance.
        connect(callback)
    }

    override fun createRequest(): HttpRequest = HttpRequestBuilder(URL(baseUrl + PATH)).run {
        method(HttpMethod.POST)
        authorizationBearer(checkNotNull(accessToken))
        accept(HttpMediaType.ApplicationJson)
        contentType(HttpMediaType.ApplicationJson, "UTF-8")
        body(Json.encodeToString(IssueSessionIdRequest.serializer(), IssueSessionIdRequest(checkNotNull(userId))))
        build()
    }

    private companion object {
        const val PATH = "/auth/session"
    }
}
