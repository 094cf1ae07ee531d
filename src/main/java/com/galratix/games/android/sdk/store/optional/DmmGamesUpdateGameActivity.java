/*
 * Picks what this activity shows when a fixed update is required, all inside onCreate. If no SDK
 * instance exists, it logs an error and shows a dialog that finishes the activity when dismissed.
 * In sandbox mode it shows the sandbox layout. Otherwise it hands off to the store page for this
 * title when one can be opened, and falls back to the plain update layout when none can.
 */
package com.galratix.games.android.sdk.store.optional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import logging.LogLevel;
import logging.Logger;

import appstore.AppStoreIntents;

import com.galratix.games.android.sdk.store.StoreSdk;

import config.AppConfig;
import config.ServiceMode;

import dialog.MessageDialog;
import dialog.MessageDialog.DialogListener;

import errors.ErrorCode;

import res.LayoutIds;
import res.StringIds;

import app.login2.AbstractSdk;

public class DmmGamesUpdateGameActivity extends Activity {
    /** ダイアログのdismissListener用finishListener. */
    private final DialogListener finishListener = new DialogListener() {
        @Override
        public void onDismiss() {
            finish();
        }
    };

    public static final int LOAD_CHECK = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The title feature is requested before any setContentView call, because Android rejects
        // window feature requests once content has been added.
        super.onCreate(savedInstanceState);

        //タイトルバーを消す
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AbstractSdk sdk = StoreSdk.getInstance();
        // The layout is never set on this path, so the dialog appears over an empty window.
        if (sdk == null) {
            Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.SDK_NOT_INITIALIZED_AT_ACTIVITY.getCode());
            showErrorDialog(ErrorCode.SDK_NOT_INITIALIZED_AT_ACTIVITY);
            return;
        }

        AppConfig config = sdk.getConfig();
        // Sandbox mode returns before the store check, so a sandbox build never leaves for the
        // store.
        if (config.getServiceMode() == ServiceMode.SANDBOX) {
            setContentView(LayoutIds.dmmgames_activity_fixed_update_sandbox);
            return;
        }

        // AppStoreで開ける場合は、AppStoreのこのタイトルの画面を表示しに行く
        if (AppStoreIntents.canOpenStore(getApplicationContext())) {
            Intent intent = AppStoreIntents.createTitleIntent(getApplicationContext(), sdk.isAdult(),
                    config.getAppId());
            // The intent is started from this activity but built with the application context, and
            // NEW_TASK opens the store page in its own task. The activity then finishes, so back
            // navigation does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(LayoutIds.dmmgames_activity_fixed_update);
    }

    /**
     * エラーダイアログを終了動作付き(ダイアログ閉時にActivityを終了)で表示する.
     * <p/>
     * errorCodeがnullの場合は、何もしない.
     *
     * @param errorCode エラーコード
     */
    private void showErrorDialog(final ErrorCode errorCode) {
        // A null code shows nothing and leaves the activity open.
        if (errorCode == null) {
            return;
        }
        String title = getString(StringIds.dmm_games_sdk_error_header);
        String message = errorCode.getMessage(getApplicationContext());
        String buttonName = getString(StringIds.dmm_games_sdk_button_ok);
        new MessageDialog(title, message, buttonName, finishListener).show(this);
    }
}
