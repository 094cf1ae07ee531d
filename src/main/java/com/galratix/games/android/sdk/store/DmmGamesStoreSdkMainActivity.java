/*
 * Runs the store SDK's login screen on top of LoginActivity, using the StoreSdk singleton as the
 * shared state for config, credentials and session. A successful login result builds an auth
 * session from the returned credentials, stores the session and the ids on the singleton, and then
 * runs the user check. Registration may call an auto-register API instead of showing the normal
 * flow when the config enables it. Once login completes, the activity named in the config is
 * started after a delay, and this screen finishes.
 */
package com.galratix.games.android.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.login2.AbstractSdk;
import app.login2.LoginActivity;
import app.user.UserApi;

import com.galratix.games.api.opensocial.OpenSocialApi;

import config.AppConfig;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import logging.LogLevel;
import logging.Logger;

import menu.MenuRequestHandler;

import store.api.ErrorResponse;

import errors.ErrorCode;

import check.EndpointChecker;

import authsession.AuthSession;

import session.SessionFactory;

import auth.AuthException;
import auth.AuthInfo;

import logging.ConsoleStreams;

/**
 * メイン画面クラス。
 *
 */
public class DmmGamesStoreSdkMainActivity extends LoginActivity {
    /**
     * ログイン完了時効果測定イベントレポート。
     */
    @Override
    protected void onLoginSuccess() {
        // trackLaunch passes the user id to the event tracker only when both the user id and the
        // tracker exist.
        StoreSdk.getInstance().trackLaunch();
    }

    @Override
    protected void fetchConfig() {
        // The parent's config fetch runs first, and then the tracker is started with the
        // application context.
        super.fetchConfig();
        StoreSdk.getInstance().getEventTracker().onStart(getApplicationContext());
    }

    protected void startMainActivityDelayed() {
        // Sandbox SDKs skip the endpoint check.
        if (!getSdk().isSandbox()) {
            EndpointChecker.check(
                    getSdk().getConfig().getAppId(),
                    getSdk().getUserId()
            );
        }

        // 設定から起動アクティビティをリフレクションで特定して表示
        final AppConfig config = getSdk().getConfig();
        // The launch waits 1000 ms. The finally block sets RESULT_OK and finishes this screen even
        // when the class lookup or the start fails.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The main activity name must be a fully qualified class name. A lookup
                    // failure such as ClassNotFoundException is printed to the output stream.
                    Intent intent = new Intent(getContext(), Class.forName(config.getMainActivityName()));
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace(ConsoleStreams.getOut());
                } finally {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onLoginResult(int resultCode, Intent data) {
        // For a non-OK result, the client parses an error from the intent and it is shown, and no
        // credentials are stored.
        if (resultCode != Activity.RESULT_OK) {
            showConnectionError(getSdk().getClient().parseError(this, resultCode, data));
            return;
        }
        try {
            final AuthInfo authInfo = getSdk().getClient().parseResult(this, resultCode, data);

            final StoreSdk sdk = StoreSdk.getInstance();
            // The session comes from the SDK's auth result, its config and the full version name.
            // Credentials are set on it before it is stored and before it is registered as the
            // menu handler.
            final AuthSession session = SessionFactory.create(sdk.getAuthResult(), sdk.getConfig(), StoreSdk.getFullVersionName());
            session.setCredentials(authInfo.getUniqueId(), authInfo.getSecureId());
            sdk.setSession(session);
            MenuRequestHandler.setMenuHandler(session);

            // The ids and keys are stored on the StoreSdk singleton. The auto-register request
            // later reads its session key and access code from there.
            sdk.setUniqueId(authInfo.getUniqueId());
            sdk.setSessionKey(authInfo.getSessionKey());
            sdk.setAccessCode(authInfo.getAccessCode());

            OpenSocialApi.setAuthToken(authInfo.getUniqueId());

            sdk.setSecureId(authInfo.getSecureId());

            Logger.setLogId(authInfo.getLogId());

            // The user check runs only after every credential above has been stored.
            fetchUserCheck();
        } catch (AuthException e) {
            // The login's result holds no credentials: the login fails with its error, and the user
            // check does not run.
            e.printStackTrace();
            showErrorWithThrowable(ErrorCode.LOGIN_FAILED, e);
        }
    }

    @Override
    protected Context getContext() {
        // This returns the outer activity, which the delayed Runnable uses to build its intent.
        return DmmGamesStoreSdkMainActivity.this;
    }

    @Override
    protected AbstractSdk getSdk() {
        return StoreSdk.getInstance();
    }

    @Override
    protected String getVersionName() {
        return StoreSdk.getFullVersionName();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The splash image is shown before the parent restores state, but only when the SDK exists
        // and has a config.
        final AbstractSdk sdk = StoreSdk.getInstance();
        if (sdk != null) {
            if (sdk.getConfig() != null) {
                showSplashImage();
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected boolean isInitialized() {
        // The activity counts as initialized once StoreSdk.init has created the singleton.
        return StoreSdk.getInstance() != null;
    }

    @Override
    protected void onLoginComplete() {
        startMainActivityDelayed();
    }

    /**
     * 自動登録処理制御処理。
     * 条件を満たす場合に自動登録処理を実行する。
     */
    @Override
    protected void onRegisterRequested() {
        final AbstractSdk sdk = getSdk();
        final AppConfig config = sdk.getConfig();
        // The flag must be Boolean true. A null config, a null flag or false all use the parent's
        // normal registration.
        if (config == null || config.getIsProfileRegisterSkipEnable() == null || config.getIsProfileRegisterSkipEnable() != true) {
            super.onRegisterRequested();
            return;
        }
        // The request runs on the SDK executor. A second task on the same executor waits for it
        // with future.get, so the caller does not block.
        final ExecutorService service = sdk.getExecutor();
        final Future<UserApi.ProfileResponse> future = new UserApi.AutoRegisterRequest(
                sdk.getSessionKey(),
                sdk.getAccessCode()
        ).execute(service);
        service.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final UserApi.ProfileResponse response = future.get();
                    // The checks run in a fixed order: network error, API error, null profile,
                    // then error detail and status. Each failure shows one code, logs it and
                    // stops.
                    final Throwable networkError = response.getNetworkError();
                    if (networkError != null) {
                        showErrorWithThrowable(ErrorCode.PROFILE_AUTH_REGISTER_CONNECTION, networkError);
                        Logger.logError(LogLevel.INITIALIZE, ErrorCode.PROFILE_AUTH_REGISTER_CONNECTION.code);
                        return;
                    }
                    final Throwable error = response.getError();
                    if (error != null) {
                        showErrorWithThrowable(ErrorCode.PROFILE_AUTO_REGISTER_API_FAILED, error);
                        Logger.logError(LogLevel.INITIALIZE, ErrorCode.PROFILE_AUTO_REGISTER_API_FAILED.code);
                        return;
                    }
                    final int httpStatus = response.getHttpStatus();
                    final ErrorResponse profile = response.getProfile();
                    if (profile == null) {
                        showErrorCode(ErrorCode.PROFILE_AUTO_REGISTER_MODEL_NULL);
                        Logger.logError(LogLevel.INITIALIZE, ErrorCode.PROFILE_AUTO_REGISTER_MODEL_NULL.code);
                        return;
                    }
                    // The status picks the code. For example, 404 / 100 = 4 gives HTTP_STATUS,
                    // while 200 keeps API_FAILED, which is used only when the profile carries an
                    // error detail.
                    ErrorCode errorCode = ErrorCode.PROFILE_AUTO_REGISTER_API_FAILED;
                    if (httpStatus / 100 != 2) {
                        errorCode = ErrorCode.PROFILE_AUTO_REGISTER_HTTP_STATUS;
                    }
                    final ErrorResponse.ErrorDetail detail = profile.getError();
                    if (detail != null) {
                        showErrorWithApiCode(errorCode, null, httpStatus, detail.getCode());
                        Logger.logHttpError(LogLevel.INITIALIZE, errorCode.code, httpStatus, response.getRawBody());
                        return;
                    }
                    // A 2xx response without an error detail reaches fetchUserCheck, while a
                    // non-2xx response without a detail shows the status error.
                    if (errorCode == ErrorCode.PROFILE_AUTO_REGISTER_HTTP_STATUS) {
                        showErrorWithStatus(errorCode, null, httpStatus);
                        Logger.logHttpError(LogLevel.INITIALIZE, errorCode.code, httpStatus, response.getRawBody());
                        return;
                    }
                    fetchUserCheck();
                } catch (ExecutionException e) {
                    showErrorWithThrowable(ErrorCode.PROFILE_AUTO_REGISTER_EXECUTION, e);
                    Logger.logError(LogLevel.INITIALIZE, ErrorCode.PROFILE_AUTO_REGISTER_EXECUTION.code);
                } catch (InterruptedException e) {
                    showErrorWithThrowable(ErrorCode.PROFILE_AUTO_REGISTER_INTERRUPTED, e);
                    Logger.logError(LogLevel.INITIALIZE, ErrorCode.PROFILE_AUTO_REGISTER_INTERRUPTED.code);
                } catch (Throwable e) {
                    showErrorWithThrowable(ErrorCode.PROFILE_AUTO_REGISTER_FATAL, e);
                    Logger.logError(LogLevel.INITIALIZE, ErrorCode.PROFILE_AUTO_REGISTER_FATAL.code);
                }
            }
        });
    }

    /**
     * 登録画面の結果処理。キャンセル時はエラーを記録して表示する。
     */
    @Override
    protected void onRegisterResult(int resultCode, Intent data) {
        // Any non-OK result, including a cancel, is logged and shown as PROFILE_REGISTER_CANCEL.
        if (resultCode != Activity.RESULT_OK) {
            Logger.logError(LogLevel.INITIALIZE, ErrorCode.PROFILE_REGISTER_CANCEL.getCode());
            showErrorCode(ErrorCode.PROFILE_REGISTER_CANCEL);
            return;
        }
        fetchUserCheck();
    }
}
