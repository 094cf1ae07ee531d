/*
 * Abstract base for reply models, each of which must supply a Header.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal abstract class DMMOpenAPIResponse {
    abstract val header: Header

    @Serializable
    data class Header(
        @SerialName("result_code") val resultCode: Int,
        @SerialName("response_id") val responseId: String
    )
}
