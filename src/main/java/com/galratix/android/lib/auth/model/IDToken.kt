package com.galratix.android.lib.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * IDTokenは、OpenID ConnectのJWTです。
 */
@Serializable
data class IDToken(
    // nonce以外のフィールドは存在することが保証されます。
    @SerialName("iss") val issuer: String,
    @SerialName("user_id") val userId: String,
    @SerialName("aud") val audience: String,
    @SerialName("exp") val expirationTime: Long,
    @SerialName("iat") val issuedAt: Long,

    @SerialName("nonce") val nonce: String? = null,
)
