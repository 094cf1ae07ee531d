/*
 * Each constant carries its media type text; only JSON is defined.
 */
package com.galratix.android.lib.auth.api.constant

internal enum class HttpMediaType(val code: String) {
    ApplicationJson("application/json"),
}
