/*
 * Models an error reply: the shared header plus a body with a code, a reason and an optional
 * string map of validation errors.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DMMOpenAPIError(
    override val header: Header,
    val body: Body
) : DMMOpenAPIResponse() {

    @Serializable
    data class Body(
        @SerialName("code") val code: String,
        @SerialName("reason") val reason: String,
        @SerialName("validation_errors") val validationErrors: Map<String, String>? = null
    )
}
