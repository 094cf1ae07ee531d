/*
 * Reasons an account inactivation can be cancelled. InactivateCancelReasonKt maps session reasons
 * onto these by constant name, so renaming one breaks that mapping.
 */
package com.galratix.android.lib.auth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InactivateCancelReason {
    NO_ACCESS_TOKEN,
    USER_OPERATION,
    NETWORK_INTERRUPT,
    NO_USER_ID;

    private static final EnumEntries<InactivateCancelReason> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<InactivateCancelReason> getEntries() {
        return entries;
    }
}
