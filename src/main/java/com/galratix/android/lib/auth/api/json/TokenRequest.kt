/*
 * Models token request bodies for kotlinx.serialization as a sealed hierarchy with one subclass
 * per grant kind. When encoded through the TokenRequest type, the output carries a discriminator
 * field holding the subclass's SerialName, such as "password", which is named "type" unless the
 * Json configuration changes it.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Being sealed lets the generated serializer know every subclass at compile time, so no manual
 * polymorphic registration is needed.
 */
@Serializable
sealed class TokenRequest {
    @Serializable
    @SerialName("authorization_code")
    data class AuthorizationCode(
        @SerialName("code") val code: String,
        @SerialName("redirect_uri") val redirectUri: String,
    ) : TokenRequest()

    /**
     * Both identifiers are nullable, and a null one is written as JSON null under default Json
     * settings because these properties have no default values.
     */
    @Serializable
    @SerialName("password")
    data class Password(
        @SerialName("login_id") val loginId: String?,
        @SerialName("email") val email: String?,
        @SerialName("password") val password: String,
        @SerialName("scope") val scope: String?
    ) : TokenRequest()

    @Serializable
    @SerialName("administrator")
    data class Administrator(
        @SerialName("user_id") val userId: String,
        @SerialName("scope") val scope: String?
    ) : TokenRequest()

    @Serializable
    @SerialName("client_credential")
    data class ClientCredential(
        @SerialName("scope") val scope: String?
    ) : TokenRequest()

    @Serializable
    @SerialName("one_time_code")
    data class OneTimeCode(
        @SerialName("one_time_code") val oneTimeCode: String,
        @SerialName("scope") val scope: String?
    ) : TokenRequest()

    /**
     * Unlike most variants, this one carries no scope.
     */
    @Serializable
    @SerialName("exchange_token")
    data class ExchangeToken(
        @SerialName("access_token") val accessToken: String,
    ) : TokenRequest()

    @Serializable
    @SerialName("refresh_token")
    data class RefreshToken(
        @SerialName("refresh_token") val refreshToken: String,
        @SerialName("scope") val scope: String?
    ) : TokenRequest()
}
