/*
 * Result of one exchange that keeps its request. body is null when nothing was read, and isSuccess
 * applies HttpStatus.isSuccess to the code.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpStatus

internal data class HttpResponse constructor(
    val request: HttpRequest,
    val responseCode: Int,
    val responseMessage: String,
    val header: Map<String, List<String>>,
    val body: String?
) {

    val isSuccess: Boolean
        get() = HttpStatus.isSuccess(responseCode)
}
