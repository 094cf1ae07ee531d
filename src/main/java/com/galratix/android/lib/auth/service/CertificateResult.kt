/*
 * Models the outcome of a certificate check: a success, or a failure carrying its cause.
 */
package com.galratix.android.lib.auth.service

sealed class CertificateResult {
    object Success : CertificateResult()
    data class Failure(val throwable: Throwable) : CertificateResult()
}
