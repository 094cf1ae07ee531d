/*
 * Each constant carries the exact header name, e.g. ContentLength holds "Content-Length".
 */
package com.galratix.android.lib.auth.api.constant

internal enum class HttpHeader(val code: String) {
    Accept("Accept"),
    Authorization("Authorization"),
    ContentLength("Content-Length"),
    ContentType("Content-Type"),
    Host("Host"),
}
