package com.galratix.android.lib.auth.model

/**
 * セッションIDです。
 */
data class SessionID(
    val secureId: String,
    val uniqueId: String
)
