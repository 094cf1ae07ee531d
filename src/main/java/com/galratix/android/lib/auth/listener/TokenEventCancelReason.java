/*
 * Reasons a token request is cancelled rather than failed: missing tokens, redirect data or auth
 * code, user action, host or preference problems, or a token still in period.
 */
package com.galratix.android.lib.auth.listener;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TokenEventCancelReason {
    NETWORK_INTERRUPT,
    NO_ACCESS_TOKEN,
    NO_REFRESH_TOKEN,
    USER_OPERATION,
    NO_REDIRECT_URI,
    NO_REDIRECT_PATH,
    NO_AUTH_CODE,
    REQUEST_IS_NULL,
    UNKNOWN_HOST,
    FAIL_LOAD_PREFERENCE,
    TOKEN_IS_IN_PERIOD;

    private static final EnumEntries<TokenEventCancelReason> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TokenEventCancelReason> getEntries() {
        return entries;
    }
}
