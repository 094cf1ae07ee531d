/*
 * Internal counterpart of WebPageOption with a single dark-mode option. It is built the same way,
 * so its key/value pair reads like the public ones through WebOption.
 */
package com.galratix.android.lib.auth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public enum WebPageOptionInternal implements WebOption {
    /**
     * Resolves to key "parts" and value "darkmode".
     */
    DARK_MODE(null, "darkmode", 1, null),
    ;

    private static final EnumEntries<WebPageOptionInternal> entries = EnumEntriesKt.enumEntries(values());

    private final String key;
    private final String value;

    WebPageOptionInternal(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The marker argument is never read; it only gives this constructor a signature distinct from
     * the two-argument one.
     */
    WebPageOptionInternal(String key, String value, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 1 of defaultsMask is set, the key argument is ignored and "parts" is used, as DARK_MODE
        // does.
        this((defaultsMask & 1) != 0 ? "parts" : key, value);
    }

    public static EnumEntries<WebPageOptionInternal> getEntries() {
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
