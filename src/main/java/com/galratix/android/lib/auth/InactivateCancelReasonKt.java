/*
 * Converts a SessionEventCancelReason to the InactivateCancelReason with the same constant name,
 * for example USER_OPERATION to USER_OPERATION. Enum.valueOf throws IllegalArgumentException for a
 * name with no counterpart.
 */
package com.galratix.android.lib.auth;

import kotlin.jvm.internal.Intrinsics;

import com.galratix.android.lib.auth.listener.SessionEventCancelReason;

public final class InactivateCancelReasonKt {
    public static final InactivateCancelReason toInactivateCancelReason(SessionEventCancelReason reason) {
        Intrinsics.checkNotNullParameter(reason, "<this>");
        return InactivateCancelReason.valueOf(reason.name());
    }
}
