/*
 * Base for the library's preference stores: each subclass supplies a file name through getName,
 * and getSharedPreferences opens that file in private mode for the subclass's getters and setters.
 */
package com.galratix.android.lib.auth.pref;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

/**
 * 各SharedPreferencesの基底クラス
 */
public abstract class Preferences {

    private final Context context;

    public Preferences(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    protected abstract String getName();

    protected final SharedPreferences getSharedPreferences() {
        // The store is looked up by name on every call rather than held in a field, so getName
        // must return the same name each time or reads and writes would land in different files.
        SharedPreferences sharedPreferences = context.getSharedPreferences(getName(), Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        return sharedPreferences;
    }
}
