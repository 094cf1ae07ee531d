/*
 * Reasons a session request can be cancelled instead of completing or failing, with a cached
 * entries list.
 */
package com.galratix.android.lib.auth.listener;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SessionEventCancelReason {
    NETWORK_INTERRUPT,
    NO_ACCESS_TOKEN,
    NO_USER_ID;

    private static final EnumEntries<SessionEventCancelReason> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SessionEventCancelReason> getEntries() {
        return entries;
    }
}
