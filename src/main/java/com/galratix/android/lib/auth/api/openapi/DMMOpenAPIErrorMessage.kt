/*
 * Lookup is by exact, case-sensitive name: "E210011" gives E210011, while "e210011", an unlisted
 * code or null gives null. Each reason is fixed text, and lookup scans the entries in order.
 */
package com.galratix.android.lib.auth.api.openapi

/**
 * Error codes that the gateway puts in an error body ("code"); the constant name is the code.
 */
enum class DMMOpenAPIErrorMessage(val reason: String) {
    E210001("invalid request"),
    E210002("invalid client"),
    E210004("invalid authorization code"),
    E210005("invalid redirect uri"),
    E210006("invalid scope"),
    E210007("invalid refresh token"),
    E210008("invalid access token"),
    E210009("user not found"),
    E210010("user is inactive"),
    E210011("too many requests"),
    E210012("server error"),
    E210013("access token expired"),
    E210017("maintenance"),
    E210018("unsupported client version"),
    E210019("unknown error");

    companion object {
        /** The constant named by [code], or null for an unknown code. */
        fun getErrorMessage(code: String?): DMMOpenAPIErrorMessage? = entries.firstOrNull { it.name == code }
    }
}
