/*
 * Public page options as key/value pairs exposed through WebOption. Both constants end up with the
 * key "parts" and differ only in value.
 */
package com.galratix.android.lib.auth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum WebPageOption implements WebOption {
    /**
     * The null key with mask 1 selects the defaulted constructor, giving key "parts" and value
     * "snslogin". The next constant likewise gives "parts" and "regist".
     */
    SNS_AUTH_LINK(null, "snslogin", 1, null),
    MEMBER_REGISTRATION_LINK(null, "regist", 1, null),
    ;

    private final static EnumEntries<WebPageOption> entries = EnumEntriesKt.enumEntries(values());

    private final String key;
    private final String value;

    WebPageOption(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The marker argument is never read; it only gives this constructor a signature distinct from
     * the two-argument one.
     */
    WebPageOption(String key, String value, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 1 of defaultsMask is set, the key argument is ignored and "parts" is used instead.
        this((defaultsMask & 1) != 0 ? "parts" : key, value);
    }

    public static EnumEntries<WebPageOption> getEntries() {
        return entries;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
