/*
 * Lists HTTP verbs, each carrying a fixed output flag and input flag given in that constructor
 * order, output first.
 */
package com.galratix.android.lib.auth.api.constant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum HttpMethod {
    GET(false ,true),
    POST(true, true),
    PUT(true, true),
    DELETE(true, false),
    PATCH(true, true),
    OPTIONS(false, false),
    HEAD(false, false),
    TRACE(false, true)
    ;
    /**
     * Built once at class initialisation, so getEntries returns the same list instead of copying
     * values() on every call.
     */
    private static final EnumEntries<HttpMethod> entries = EnumEntriesKt.enumEntries(values());
    private final boolean doOutput;
    private final boolean doInput;
    HttpMethod(boolean doOutput, boolean doInput) {
        this.doOutput = doOutput;
        this.doInput = doInput;
    }

    public static EnumEntries<HttpMethod> getEntries() {
        return entries;
    }

    public final boolean getDoInput() {
        return doInput;
    }

    public final boolean getDoOutput() {
        return doOutput;
    }
}
