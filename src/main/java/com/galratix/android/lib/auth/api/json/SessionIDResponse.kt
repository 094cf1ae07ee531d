/*
 * Deserializes a JSON response into a header, which overrides the one DMMOpenAPIResponse declares,
 * and a nested body holding two string identifiers.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class SessionIDResponse(
    override val header: Header,
    val body: Body,
) : DMMOpenAPIResponse() {
    @Serializable
    data class Body(
        @SerialName("unique_id")
        val uniqueId: String,
        @SerialName("secure_id")
        val secureId: String,
    )
}
