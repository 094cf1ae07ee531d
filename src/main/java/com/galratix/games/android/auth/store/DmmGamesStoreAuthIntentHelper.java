/*
 * Default AuthIntentHelper: it opens the app store's auth intent and turns the returned Intent
 * into AuthInfo. Subclasses replace createLoginIntent, parseError, resolveAuthType and logout,
 * while parseResult keeps the fixed extra keys and calls resolveAuthType for the type.
 */
package com.galratix.games.android.auth.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import appstore.AppStoreIntents;

import auth.AuthException;
import auth.AuthInfo;
import auth.AuthIntentHelper;
import auth.AuthResult;

import config.AppConfig;

/**
 * 認証用のIntentを扱うクラス。
 */
public class DmmGamesStoreAuthIntentHelper implements AuthIntentHelper {
    /**
     * Used by resolveAuthType when the result carries no authType.
     */
    private static String defaultAuthType = "store";

    /**
     * 初期化時に呼び出される。
     *
     * @param context コンテクスト
     * @param configParams 初期化パラメータ
     */
    @Override
    public void initialize(Context context, AppConfig configParams) {
        // nop
    }

    /**
     * Intentを生成する。
     *
     * @return 起動する認証Activityのintent
     */
    @Override
    public Intent createLoginIntent(Context context, Bundle savedArgs, boolean supportRemote) {
        // Passes the negation of supportRemote, whereas the optional subclass passes it unchanged.
        return AppStoreIntents.createAuthIntent(context, savedArgs, !supportRemote);
    }

    /**
     * エラー結果を生成する。このクラスでは常にnullを返す。
     */
    @Override
    public AuthResult parseError(Context context, int resultCode, Intent data) {
        // Callers of this class therefore learn of a failure only through the AuthException that
        // parseResult throws.
        return null;
    }

    /**
     * 起動したActivityが返した値を元にAuthInfoを生成する。
     *
     * @param context 実行時のcontext
     * @param resultCode Activityの結果
     * @param data Activityが返したIntent
     *
     * @return AuthInfo 生成を試みた結果
     * @throws AuthException 認証に失敗したとき発行される例外
     */
    @Override
    public AuthInfo parseResult(Context context, int resultCode, Intent data)
            throws AuthException {

        // Both arguments are required; a null throws IllegalArgumentException before the result
        // code is looked at.
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (data == null) {
            throw new IllegalArgumentException();
        }

        // 失敗時
        if (resultCode == Activity.RESULT_CANCELED) {
            // Any RESULT_CANCELED becomes an AuthException; every other code, including
            // RESULT_FIRST_USER, falls through to the success path.
            String errorMessage = data.getStringExtra("loginErrorMessageFromPortalApp");
            throw new AuthException(errorMessage);
        }

        String exploitId = data.getStringExtra("exploitIdFromPortalApp");
        String secureId = data.getStringExtra("secureIdFromPortalApp");
        String openId = data.getStringExtra("com.galratix.app.store.dmmOpenId");
        String accessToken = data.getStringExtra("com.galratix.app.store.dmmAccessToken");
        // A null authType becomes "store" here; subclasses may override this hook.
        String fixAuthType = resolveAuthType(data.getStringExtra("authType"));

        return new AuthInfo(exploitId, secureId, openId, accessToken, fixAuthType);
    }

    protected String resolveAuthType(String s) {
        return s == null ? defaultAuthType : s;
    }

    /**
     * サポートされていないとして例外を発行する。
     */
    @Override
    public void logout() {
        // Callers must not call logout on this class; only subclasses that override it support it.
        throw new UnsupportedOperationException("Logout function is not available.");
    }
}
