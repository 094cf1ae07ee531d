/*
 * Persists access-token data, namely the token, its type, expiry, scope, ID token and refresh
 * token, under fixed keys in a private preferences file. Each put writes one key with its own
 * apply, so saving a full token takes several separate calls, and each getter returns null for a
 * key that was never written or has been cleared.
 */
package com.galratix.android.lib.auth.pref;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TokenPreferences extends Preferences {

    public static final Companion Companion = new Companion(null);
    public static final String KEY_TOKEN = "spAccessToken";
    public static final String KEY_TOKEN_TYPE = "spAccessTokenType";
    public static final String KEY_TOKEN_EXPIRE = "spAccessTokenExpire";
    public static final String KEY_TOKEN_SCOPE = "spAccessTokenScope";
    public static final String KEY_ID_TOKEN = "spIdToken";
    public static final String KEY_REFRESH_TOKEN = "spRefreshToken";

    private final String prefName;

    public TokenPreferences(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // This file name is shared with SessionIdPreferences, so the two classes store their keys
        // side by side in one file.
        this.prefName = "dmmAuthSdk";
    }

    /**
     * Removes every key in the shared file, including the session ids stored by
     * SessionIdPreferences, not only the token keys.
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

    public final String getAccessToken() {
        return getSharedPreferences().getString(KEY_TOKEN, null);
    }

    public final String getAccessTokenType() {
        return getSharedPreferences().getString(KEY_TOKEN_TYPE, null);
    }

    public final Integer getAccessTokenExpire() {
        // -1 marks a missing value: with nothing stored, getInt returns -1 and the method returns
        // null; a stored 3600 comes back as Integer 3600.
        int expire = getSharedPreferences().getInt(KEY_TOKEN_EXPIRE, -1);
        if ((expire != -1 ? 1 : 0) != 0) {
            return Integer.valueOf(expire);
        }
        return null;
    }

    public final String getAccessTokenScope() {
        return getSharedPreferences().getString(KEY_TOKEN_SCOPE, null);
    }

    public final String getIdToken() {
        return getSharedPreferences().getString(KEY_ID_TOKEN, null);
    }

    public final String getRefreshToken() {
        return getSharedPreferences().getString(KEY_REFRESH_TOKEN, null);
    }

    /**
     * Kotlin's check rejects null, so stored strings are never null and a null from a getter
     * always means the key is absent.
     */
    public final void putAccessToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        getSharedPreferences().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Any int is accepted, but a stored -1 cannot be told apart from no value and reads back as
     * null from getAccessTokenExpire.
     */
    public final void putAccessTokenExpire(int expire) {
        getSharedPreferences().edit().putInt(KEY_TOKEN_EXPIRE, expire).apply();
    }

    public final void putAccessTokenType(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        getSharedPreferences().edit().putString(KEY_TOKEN_TYPE, type).apply();
    }

    public final void putAccessTokenScope(String scope) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        getSharedPreferences().edit().putString(KEY_TOKEN_SCOPE, scope).apply();
    }

    public final void putIdToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        getSharedPreferences().edit().putString(KEY_ID_TOKEN, token).apply();
    }

    public final void putRefreshToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        getSharedPreferences().edit().putString(KEY_REFRESH_TOKEN, token).apply();
    }
}
