/*
 * Data sent as JSON, with the user ID under the key user_id.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class IssueSessionIdRequest(
    @SerialName("user_id")
    val userId: String,
)
