/*
 * Models a reply that carries only the shared result header.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.Serializable

@Serializable
internal data class DMMOpenAPIEmptyResponse(override val header: Header) : DMMOpenAPIResponse()
