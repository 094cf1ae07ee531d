/*
 * Holds an error returned by the auth API as a response header plus a detail body.
 */
package com.galratix.android.lib.auth.model

/**
 * ApiError は認証APIが返すエラーです。
 */
data class ApiError(
    val header: Header,
    val body: Body,
) {
    data class Header(
        val resultCode: Int,
        val responseId: String,
    )

    /**
     * validationErrors is nullable, so check it before reading entries.
     */
    data class Body(
        val code: String,
        val reason: String,
        val validationErrors: Map<String, String>?,
    )
}
