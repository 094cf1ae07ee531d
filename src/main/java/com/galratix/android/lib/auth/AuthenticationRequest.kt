/*
 * Serializable value holding a general flag and the requested authentication type.
 */
package com.galratix.android.lib.auth

import java.io.Serializable

data class AuthenticationRequest(
    val isGeneral: Boolean,
    val authenticationType: AuthenticationType
) : Serializable
