/*
 * Maps a parsed API error response into the library's ApiError model, copying result code and
 * response id into the header, and code, reason and validation errors into the body.
 */
package com.galratix.android.lib.auth.api.json;

import kotlin.jvm.internal.Intrinsics;

import com.galratix.android.lib.auth.model.ApiError;

public final class DMMOpenAPIErrorKt {
    public static final ApiError convertToApiError(DMMOpenAPIError dmmOpenAPIError) {
        // Fails fast on a null argument before any getter is read.
        Intrinsics.checkNotNullParameter(dmmOpenAPIError, "<this>");
        return new ApiError(
                new ApiError.Header(dmmOpenAPIError.getHeader().getResultCode(), dmmOpenAPIError.getHeader().getResponseId()),
                new ApiError.Body(
                        dmmOpenAPIError.getBody().getCode(),
                        dmmOpenAPIError.getBody().getReason(),
                        dmmOpenAPIError.getBody().getValidationErrors())
        );
    }
}
