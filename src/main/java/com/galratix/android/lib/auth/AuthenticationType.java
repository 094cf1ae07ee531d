/*
 * Two modes, LOGIN and REGISTER, with getEntries returning an EnumEntries list built once from
 * values() in declaration order.
 */
package com.galratix.android.lib.auth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AuthenticationType {
    LOGIN,
    REGISTER;

    private static final EnumEntries<AuthenticationType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AuthenticationType> getEntries() {
        return entries;
    }
}
