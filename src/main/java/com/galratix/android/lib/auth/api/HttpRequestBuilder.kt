/*
 * Collects the parts of an HttpRequest through setter calls, then build assembles them. Each call
 * overwrites the earlier value for its field or header key. The typed helpers all funnel into
 * header(String, String), so a later accept, authorization or contentType call replaces an earlier
 * one. method must be called before build, which otherwise fails.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpHeader
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import java.net.URL

internal class HttpRequestBuilder constructor(
    private val url: URL
) {

    private var method: HttpMethod? = null
    private val headers = mutableMapOf<String, String>()
    private var body: String = ""

    fun accept(type: HttpMediaType) {
        accept(type.code)
    }

    fun accept(value: String) {
        header(HttpHeader.Accept, value)
    }

    fun authorization(value: String) {
        header(HttpHeader.Authorization, value)
    }

    fun authorizationBasic(token: String) {
        authorization(AUTHORIZATION_BASIC + token)
    }

    fun authorizationBearer(token: String) {
        authorization(AUTHORIZATION_BEARER + token)
    }

    fun body(body: String) {
        this.body = body
    }

    fun build(): HttpRequest {
        // Content-Length is the UTF-8 byte count, not the character count: a body of héllo gives
        // 6. The live headers map is handed to the request, so later builder calls change the
        // headers of requests already built.
        header(
            HttpHeader.ContentLength,
            body.toByteArray().size.toString()
        )
        val method = checkNotNull(method) {
            "HttpMethod is undefined. " +
                    "Make sure to call HttpRequestBuilder.method(HttpMethod)."
        }
        return HttpRequest(
            url = url,
            method = method,
            header = headers,
            body = body
        )
    }

    fun contentType(type: HttpMediaType, charset: String? = null) {
        // With a charset, the value becomes the type code followed by "; charset=" and the
        // charset, so "UTF-8" appends "; charset=UTF-8".
        charset?.run {
            contentType(type.code + CONTENT_TYPE_CHARSET + this)
        } ?: contentType(type.code)
    }

    fun contentType(value: String) {
        header(HttpHeader.ContentType, value)
    }

    fun header(key: HttpHeader, value: String) = header(key.code, value)

    fun header(key: String, value: String) {
        headers[key] = value
    }

    fun host(host: String) {
        header(HttpHeader.Host, host)
    }

    fun method(method: HttpMethod) {
        this.method = method
    }

    companion object {
        const val AUTHORIZATION_BASIC = "Basic "
        const val AUTHORIZATION_BEARER = "Bearer "
        const val CONTENT_TYPE_CHARSET = "; charset="
    }
}
