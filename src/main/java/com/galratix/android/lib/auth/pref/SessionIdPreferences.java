/*
 * Keeps the secure and unique session ids as two strings in a private preferences file; each
 * getter returns null until the matching put has run, and each put rejects a null id.
 */
package com.galratix.android.lib.auth.pref;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SessionIdPreferences extends Preferences {

    public static final Companion Companion = new Companion(null);
    public static final String KEY_SECURE_ID = "spSecureId";
    public static final String KEY_UNIQUE_ID = "spUniqueId";

    private final String prefName;

    public SessionIdPreferences(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // This is the same file name TokenPreferences uses, so both classes read and write one
        // shared file.
        this.prefName = "dmmAuthSdk";
    }

    /**
     * Wipes the whole shared file, which removes the token keys written by TokenPreferences as
     * well as both id keys here.
     */
    public final void clear() {
        getSharedPreferences().edit().clear().apply();
    }

    @Override
    protected String getName() {
        return this.prefName;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Null means no secure id has been stored since the file was created or last cleared.
     */
    public final String getSecureId() {
        return getSharedPreferences().getString(KEY_SECURE_ID, null);
    }

    public final String getUniqueId() {
        return getSharedPreferences().getString(KEY_UNIQUE_ID, null);
    }

    public final void putSecureId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        getSharedPreferences().edit().putString(KEY_SECURE_ID, id).apply();
    }

    public final void putUniqueId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        getSharedPreferences().edit().putString(KEY_UNIQUE_ID, id).apply();
    }
}
