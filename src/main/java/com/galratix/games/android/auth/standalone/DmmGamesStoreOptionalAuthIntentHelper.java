/*
 * Sets up the auth library once per process and replaces the store's login intent with one that
 * opens DmmGamesStoreOptionalAuthActivity. initialize builds a Config from AppConfig, filling in
 * defaults, calls DMMAuthSDK.init only the first time, and on every call renews the shared sdk
 * used by the activity and by logout. The inherited parseResult reads a successful result,
 * parseError turns a canceled result into an AuthResult, and resolveAuthType always gives
 * "standalone".
 */
package com.galratix.games.android.auth.standalone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.android.lib.auth.Config;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.WebPageOption;
import com.galratix.games.android.auth.store.DmmGamesStoreAuthIntentHelper;

import java.util.ArrayList;
import java.util.List;

import auth.AuthResult;
import config.AppConfig;

/**
 * 認証用のIntentを扱うクラス。
 */
public class DmmGamesStoreOptionalAuthIntentHelper extends DmmGamesStoreAuthIntentHelper {
    /**
     * A fixed list that every Config receives; the static block fills it once.
     */
    private static final List<WebPageOption> webPageOptions = new ArrayList<WebPageOption>();

    static {
        webPageOptions.add(WebPageOption.SNS_AUTH_LINK);
        webPageOptions.add(WebPageOption.MEMBER_REGISTRATION_LINK);
    }

    /**
     * Read and set only under the class lock in initialize, so init runs once even when initialize
     * is called repeatedly or from several threads.
     */
    private static boolean initialized = false;
    private static String standaloneAuthType = "standalone";

    /**
     * Shared with the activity in the same package, which also replaces it in onCreate; it stays
     * null until initialize or that activity sets it, so logout needs one of them to have run
     * first.
     */
    protected static DMMAuthSDK sdk;

    /**
     * A null AppConfig gives a null Config; otherwise the Config names
     * DmmGamesStoreOptionalAuthActivity as the activity the library brings back with onNewIntent.
     */
    private static Config createConfig(Context context, AppConfig appConfig) {
        if (appConfig == null) {
            return null;
        }

        return new Config(
                appConfig.getClientId(),
                appConfig.getClientSecret(),
                appConfig.getRedirectUri(),
                appConfig.getSecretKey(),
                "games",
                context.getPackageName(),
                DmmGamesStoreOptionalAuthActivity.class.getName(),
                getConnectTimeout(appConfig),
                getReadTimeout(appConfig),
                isIgnoreSSL(appConfig),
                isExtendTokenAutomatically(appConfig),
                webPageOptions,
                true
        );
    }

    private static int getConnectTimeout(AppConfig appConfig) {
        // Falls back to 10000 ms when AppConfig or the value is null; for example, an unset
        // connection timeout becomes 10000.
        return appConfig != null && appConfig.getConnectionTimeoutMillis() != null ?
                appConfig.getConnectionTimeoutMillis() : 10000;
    }

    private static int getReadTimeout(AppConfig appConfig) {
        return appConfig != null && appConfig.getReadTimeoutMillis() != null ?
                appConfig.getReadTimeoutMillis() : 10000;
    }

    private static boolean isExtendTokenAutomatically(AppConfig appConfig) {
        // Defaults to true when unset; only an explicit false turns it off.
        return appConfig == null || appConfig.getEnableExtendTokenAutomatically() == null || appConfig.getEnableExtendTokenAutomatically();
    }

    private static boolean isIgnoreSSL(AppConfig appConfig) {
        // Defaults to false when AppConfig or the value is null.
        return appConfig != null && appConfig.getIsIgnoreSSL() != null ? appConfig.getIsIgnoreSSL() : false;
    }

    @Override
    public void initialize(Context context, AppConfig configParams) {
        synchronized (DmmGamesStoreOptionalAuthIntentHelper.class) {
            if (!initialized) {
                // 初期化していなければ初期化する。
                DMMAuthSDK.init(createConfig(context, configParams));
                initialized = true;
            }
            // Runs on every call, not only the first, so the latest caller's application context
            // replaces the earlier instance.
            sdk = new DMMAuthSDK(context.getApplicationContext());
        }
        // 親classが初期化すべきものをする
        super.initialize(context, configParams);
    }

    /**
     * Intentを生成する。
     *
     * @return 起動する認証Activityのintent
     */
    @Override
    public Intent createLoginIntent(Context context, Bundle savedArgs, boolean supportRemote) {
        // Unlike the parent, this always targets the activity and passes supportRemote unchanged
        // as isGeneral, which becomes the general flag of launchLoginScreen.
        Intent intent = new Intent(context, DmmGamesStoreOptionalAuthActivity.class);

        // ログインモードのフラグを積む。
        intent.putExtra("isGeneral", supportRemote);

        return intent;
    }

    /**
     * 起動したActivityが返したエラー情報からAuthResultを生成する。
     *
     * @param context 実行時のcontext
     * @param resultCode Activityの結果
     * @param data Activityが返したIntent
     *
     * @return 生成したAuthResult。成功時またはdataがnullのときはnull
     */
    @Override
    public AuthResult parseError(Context context, int resultCode, Intent data) {
        // RESULT_OK, or a cancel with no data such as cancelAndFinish sends, gives null.
        if (resultCode == Activity.RESULT_OK || data == null) {
            return null;
        }

        // A missing isRetry reads as false, and missing strings read as null.
        boolean isRetry = data.getBooleanExtra("isRetry", false);
        String errMsg = data.getStringExtra("errorMessage");
        String errCode = data.getStringExtra("errorCode");

        return new AuthResult(errMsg, errCode, isRetry);
    }

    @Override
    protected String resolveAuthType(String s) {
        // Ignores the argument, so whatever authType the data holds, the result is "standalone".
        return standaloneAuthType;
    }

    /**
     * ログアウトを行う。
     */
    @Override
    public void logout() {
        sdk.logout();
    }
}
