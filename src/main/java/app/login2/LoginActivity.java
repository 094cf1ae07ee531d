/*
 * Each network step runs on the SDK's single-thread executor. A request is executed with that
 * executor, and a task that blocks on its future is queued on the same executor to handle the
 * result. UI work is then posted back with runOnUiThread, or through showError, which reposts
 * itself. The flow starts in onCreate only on a fresh launch, and each step starts the next one:
 * the maintenance callback calls fetchConfig, and a stored config posts the splash, which
 * schedules the login screen. The abstract hooks receive the login and register screen results.
 * fetchUserCheck begins the user-check step, which on success installs credentials and queues the
 * terms step.
 */
package app.login2;

import errors.ErrorCode;
import errors.SdkError;
import errors.SdkStateException;
import response.ApiResponse;
import response.ConfigResponse;
import response.UserCheckResponse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratix.games.android.terms.TermsReAgreementController;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.api.opensocial.OpenSocialApi;
import com.galratix.games.api.opensocial.OpenSocialCore;
import auth.AuthIntentHelper;
import config.AppConfig;
import config.ServiceMode;
import dialog.DialogPresenter;
import termsui.TermsReAgreementDialogListener;
import threading.ThreadUtil;
import logging.ConsoleStreams;
import dialog.MessageDialog;
import logging.LogEvent;
import logging.LogLevel;
import logging.Logger;
import store.api.MaintenanceStatus;
import auth.AuthResult;
import request.ConfigRequest;
import request.ConfigResult;
import request.UserCheckRequest;
import request.UserCheckResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Drives login in this order: maintenance check, config fetch, a 3 s splash, the login activity
 * (request 10000), user check, then terms re-agreement before onLoginComplete. Every error
 * dialog's OK finishes the activity with RESULT_CANCELED and an "errorCode" extra.
 */
public abstract class LoginActivity extends Activity {
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread. It
     * carries the 3000 ms delay before the login screen.
     */
    protected Handler handler;
    /**
     * Set as soon as a SessionTask is built and cleared when terms finish. While it is non-null,
     * onConfigurationChanged refreshes its dialog.
     */
    private TermsReAgreementController termsManager;

    /**
     * Posted only after the config has been stored, so the splash image can use isAdult from the
     * fetched age group. It then queues the login screen 3000 ms later.
     */
    private final Runnable splashRunnable = new Runnable() {
        public void run() {
            LoginActivity.this.showSplashImage();
            LoginActivity.this.handler.postDelayed(LoginActivity.this.loginRunnable, 3000L);
        }
    };

    /**
     * The last argument is true whenever the user is not adult, which includes the case where no
     * config is stored. The result returns to onActivityResult under request code 10000.
     */
    private final Runnable loginRunnable = new Runnable() {
        public void run() {
            Logger.logEvent(LogEvent.LOGIN_START, "");
            AbstractSdk sdk = LoginActivity.this.getSdk();
            AuthIntentHelper client = sdk.getClient();
            Intent loginIntent = client.createLoginIntent(LoginActivity.this
                .getContext(), LoginActivity.this.getIntent()
                .getExtras(), !sdk.isAdult());
            LoginActivity.this.startActivityForResult(loginIntent, 10000);
        }
    };

    private class ConfigFetchTask implements Runnable {
        private final Future<ConfigResult> future;

        public ConfigFetchTask(Future<ConfigResult> future) {
            this.future = future;
        }

        /**
         * The checks run in order: a non-2xx status with no body, then no body at all, then a
         * non-OK API status. A non-2xx status that still has a parsed body falls through to the
         * later checks. For HTTP 503 with no body, the display code is the CONFIG_GET_HTTP_STATUS
         * code followed by "_503".
         */
        private void handleConfig(ConfigResult result) {
            ConfigResponse config = (ConfigResponse) result.get();

            // Integer division takes the status class: 204 / 100 = 2 passes, while 404 / 100 = 4
            // fails.
            if ((result.getHttpStatus() / 100 != 2) && (config == null)) {
                ErrorCode errType = ErrorCode.CONFIG_GET_HTTP_STATUS;
                String logMessage = errType.getErrorCode();
                Logger.logResponse(LogLevel.INITIALIZE, logMessage, result.getHttpStatus(), result.getRawBody());

                String displayCode = errType.code + "_" + result.getHttpStatus();
                LoginActivity.this.showErrorWithStatus(errType, displayCode, result.getHttpStatus());

                return;
            }
            if (config == null) {
                ErrorCode errType = ErrorCode.CONFIG_GET_API_RESULT_NONE;
                String logMessage = errType.getErrorCode();
                Logger.logResponse(LogLevel.INITIALIZE, logMessage, result.getHttpStatus(), result.getRawBody());

                String displayCode = errType.code + "_" + result.getHttpStatus();
                LoginActivity.this.showErrorWithStatus(errType, displayCode, result.getHttpStatus());

                return;
            }
            if (config.getStatus() != ApiResponse.ApiStatus.OK) {
                ConsoleStreams.getErr().println(config.getMessage());

                ErrorCode errType = ErrorCode.CONFIG_GET_API_FAILED;
                String logMessage = errType.getErrorCode();
                Logger.logResponse(LogLevel.INITIALIZE, logMessage, result.getHttpStatus(), result.getRawBody());

                String displayCode = errType.code + "_" + result.getHttpStatus();
                LoginActivity.this.showErrorWithStatus(errType, displayCode, result.getHttpStatus());

                return;
            }
            // Only a successful fetch gets here. Storing the data updates the endpoints and
            // isAdult before the splash reads them.
            ConfigResponse.ConfigData data = config.getData();
            LoginActivity.this.getSdk().setAuthResult(data);
            LoginActivity.this.runOnUiThread(LoginActivity.this.splashRunnable);
        }

        /**
         * Each failure kind maps to its own ErrorCode. The catch-all also catches runtime errors
         * thrown inside handleConfig.
         */
        public void run() {
            try {
                // Blocks this executor thread until the request's result is ready.
                handleConfig(future.get());
            } catch (ExecutionException e) {
                e.printStackTrace(ConsoleStreams.getErr());
                ErrorCode errType = ErrorCode.CONFIG_GET_EXECUTION;
                String logMessage = errType.getErrorCode();
                Logger.log(LogLevel.INITIALIZE, logMessage);
                LoginActivity.this.showErrorWithThrowable(errType, e);
            } catch (InterruptedException e) {
                e.printStackTrace(ConsoleStreams.getErr());
                ErrorCode errType = ErrorCode.CONFIG_GET_INTERRUPTED;
                String logMessage = errType.getErrorCode();
                Logger.log(LogLevel.INITIALIZE, logMessage);
                LoginActivity.this.showErrorWithThrowable(errType, e);
            } catch (Throwable t) {
                t.printStackTrace(ConsoleStreams.getErr());
                ErrorCode errType = ErrorCode.CONFIG_GET_FATAL;
                String logMessage = errType.getErrorCode();
                Logger.log(LogLevel.INITIALIZE, logMessage);
                LoginActivity.this.showErrorWithThrowable(errType, t);
            }
        }
    }

    /**
     * Runs the same three checks as the config task, but on the user-check result. A non-OK status
     * with API code 2000 leads to registration instead of an error.
     */
    private class UserCheckTask implements Runnable {
        private final Future<UserCheckResult> future;

        public UserCheckTask(Future<UserCheckResult> future) {
            this.future = future;
        }

        private void handleUserCheck(UserCheckResult result) {
            AbstractSdk sdk = LoginActivity.this.getSdk();
            UserCheckResponse userCheckResponse = (UserCheckResponse) result.get();

            if ((result.getHttpStatus() / 100 != 2) && (userCheckResponse == null)) {
                ErrorCode errType = ErrorCode.USER_CHECK_HTTP_STATUS;
                String logMessage = errType.getErrorCode();
                Logger.logResponse(LogLevel.INITIALIZE, logMessage, result.getHttpStatus(), result.getRawBody());

                String displayCode = errType.code + "_" + result.getHttpStatus();
                LoginActivity.this.showErrorWithStatus(errType, displayCode, result.getHttpStatus());

                return;
            }
            if (userCheckResponse == null) {
                ErrorCode errType = ErrorCode.USER_CHECK_API_RESULT_NONE;
                String logMessage = errType.getErrorCode();
                Logger.logResponse(LogLevel.INITIALIZE, logMessage, result.getHttpStatus(), result.getRawBody());

                String displayCode = errType.code + "_" + result.getHttpStatus();
                LoginActivity.this.showErrorWithStatus(errType, displayCode, result.getHttpStatus());

                return;
            }
            if (userCheckResponse.getStatus() != ApiResponse.ApiStatus.OK) {
                // API code 2000 shows no error dialog; onRegisterRequested by default opens the
                // register page under request code 10001.
                if (userCheckResponse.getCode() == 2000) {
                    LoginActivity.this.onRegisterRequested();
                    return;
                }

                ErrorCode errType = ErrorCode.USER_CHECK_API_FAILED;
                String logMessage = errType.getErrorCode();
                Logger.logResponse(LogLevel.INITIALIZE, logMessage, result.getHttpStatus(), result.getRawBody());

                // The display code also carries the API code; for HTTP 200 and API code 1001 it
                // ends with "_200_1001".
                String displayCode = errType.code + "_" + result.getHttpStatus() + "_" + userCheckResponse.getCode();
                LoginActivity.this.showErrorWithApiCode(errType, displayCode, result.getHttpStatus(), userCheckResponse.getCode());

                return;
            }
            UserCheckResponse.UserCheckData data = userCheckResponse.getData();
            sdk.setUserId(data.getUserId());
            // Runs on this executor thread and before the token and credentials below are set, so
            // an override cannot rely on them yet.
            LoginActivity.this.onLoginSuccess();

            // Installs the user's tokens globally, so OpenSocial calls are signed by the auth
            // client and go to the endpoints chosen at startup and updated by the config.
            OpenSocialApi.setSessionToken(data.getSessionToken());
            sdk.getAuthClient().setCredentials(data.getAccessToken(), data.getAccessTokenSecret(), data.getUserId());
            OpenSocialCore.setDefaultConsumer(sdk.getAuthClient());
            OpenSocialCore.setDefaultEndpoint(sdk.getEnvironment().getEndpoint());
            OpenSocialApi.setBaseUrl(sdk.getEnvironment().getApiBaseUrl());
            // Queued last on the single-thread executor, so the terms step starts only after this
            // task returns. The session key, access code and adult flag are read at this point.
            sdk.getExecutor().submit(new LoginActivity.SessionTask(sdk.getSessionKey(), sdk.getAccessCode(), sdk.isAdult()));
        }

        public void run() {
            try {
                handleUserCheck(future.get());
            } catch (ExecutionException e) {
                e.printStackTrace();
                ErrorCode errType = ErrorCode.USER_CHECK_EXECUTION;
                String logMessage = errType.getErrorCode();
                Logger.log(LogLevel.INITIALIZE, logMessage);
                LoginActivity.this.showErrorWithThrowable(errType, e);
            } catch (InterruptedException e) {
                e.printStackTrace();
                ErrorCode errType = ErrorCode.USER_CHECK_INTERRUPTED;
                String logMessage = errType.getErrorCode();
                Logger.log(LogLevel.INITIALIZE, logMessage);
                LoginActivity.this.showErrorWithThrowable(errType, e);
            } catch (Throwable t) {
                t.printStackTrace();
                ErrorCode errType = ErrorCode.USER_CHECK_FATAL;
                String logMessage = errType.getErrorCode();
                Logger.log(LogLevel.INITIALIZE, logMessage);
                LoginActivity.this.showErrorWithThrowable(errType, t);
            }
        }
    }

    private class SessionTask implements Runnable {
        /**
         * The constructor replaces termsManager right away, on the building thread, before run is
         * ever called.
         */
        public SessionTask(String sessionKey, String accessCode, boolean adult) {
            LoginActivity.this.termsManager = new TermsReAgreementController(sessionKey, accessCode, adult);
        }

        public void run() {
            AbstractSdk sdk = LoginActivity.this.getSdk();
            // Sandbox skips terms and completes on this executor thread. Otherwise completion
            // waits for the terms listener, after which the controller is dropped.
            if (sdk.isSandbox()) {
                LoginActivity.this.onLoginComplete();
                return;
            }

            LoginActivity.this.termsManager.fetchTermsAndShow(LoginActivity.this, sdk.getExecutor(), new TermsReAgreementDialogListener() {
                public void onFinished() {
                    LoginActivity.this.onLoginComplete();
                    LoginActivity.this.termsManager = null;
                }
            });
        }
    }

    private int getSplashResId() {
        boolean isAdult = getSdk().isAdult();
        return isAdult ? DrawableIds.splashImageAdultRes : DrawableIds.splashImageRes;
    }

    /**
     * The flag passed to the maintenance request. It is true for sandbox mode or when the config
     * asks to skip the maintenance API, and false while the SDK or its config is missing.
     */
    private boolean isSandboxMode() {
        if (!isInitialized()) {
            return false;
        }

        AppConfig config = getSdk().getConfig();
        if (config == null) {
            return false;
        }

        return config.getServiceMode() == ServiceMode.SANDBOX || config.isSkipMaintenanceApi();
    }

    /**
     * Ends with RESULT_CANCELED, with LOGIN_FAILED as the error code.
     */
    private void finishWithLoginFailure() {
        Intent intent = new Intent();
        intent.putExtra("errorCode", ErrorCode.LOGIN_FAILED.code);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Posts the login screen at once, without the splash delay; the retry button uses it.
     */
    private void startLogin() {
        runOnUiThread(loginRunnable);
    }

    /**
     * Gives the same result as finishWithLoginFailure, RESULT_CANCELED with LOGIN_FAILED; the
     * non-retryable connection dialog uses it.
     */
    private void finishWithCancel() {
        Intent intent = new Intent();
        intent.putExtra("errorCode", ErrorCode.LOGIN_FAILED.code);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Calls showError again once it is on the UI thread, where the dialog branch is taken.
     */
    private void reportError(SdkError error, String message, Integer httpStatusCode, Integer apiErrorCode, Throwable throwable, OpenSocialApi.ProxyResponse.ProxyResponseBody openSocialBody) {
        showError(error, message, httpStatusCode, apiErrorCode, throwable, openSocialBody);
    }

    /**
     * Needs authResult to be set, because the register page and title are read from it, so it only
     * works after a config fetch has succeeded. The web view's result returns under request code
     * 10001.
     */
    private void openRegisterProfile() {
        Logger.logEvent(LogEvent.REGISTER_PROFILE, "");
        Intent intent = new Intent(this, DmmGamesWebViewActivity.class);
        intent.putExtra("bundlePageUrl", getSdk().getAuthResult().getRegisterPage().getValue());
        intent.putExtra("bundleDevelopmentMode", getSdk().getConfig().getServiceMode().name());
        intent.putExtra("bundleUniqueId", getSdk().getUniqueId());
        intent.putExtra("bundleSecureId", getSdk().getSecureId());
        intent.putExtra("bundlePageTitle", getSdk().getAuthResult().getRegisterTitle().getValue());
        intent.putExtra("bundleTimeoutMillis", getSdk().getConfig().getWebViewTimeoutMillis());
        intent.putExtra("bundleSdkVersion", getSdk().config.getSdkVersion());
        startActivityForResult(intent, 10001);
    }

    /**
     * The error's code string must parse as an int. Each optional extra is added only when it is
     * non-null, and then the activity finishes as cancelled.
     */
    private void setErrorResult(SdkError error, Integer httpStatusCode, Integer errorCode, Throwable throwable, OpenSocialApi.ProxyResponse.ProxyResponseBody openSocialBody) {
        Intent intent = new Intent();
        intent.putExtra("errorCode", Integer.parseInt(error.getErrorCode()));
        if (httpStatusCode != null) {
            intent.putExtra("httpStatus", httpStatusCode.intValue());
        }
        if (errorCode != null) {
            intent.putExtra("apiErrorCode", errorCode.intValue());
        }
        if (throwable != null) {
            intent.putExtra("throwable", throwable);
        }
        if (openSocialBody != null) {
            intent.putExtra("body", openSocialBody.getBody());
        }
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    protected void onLoginSuccess() {
    }

    protected void showTitle() {
        TextView titleView = findViewById(ViewIds.titleView);
        if (titleView != null) {
            String version = getVersionName();
            String title = getString(StringIds.title_format, version);
            titleView.setText(title);
        }
    }

    protected void showSplashImage() {
        ImageView imageView = findViewById(ViewIds.splashImageView);
        if (imageView != null) {
            int resId = getSplashResId();
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    protected void showError(SdkError error, String message, Integer httpStatusCode, Integer errorCode, Throwable throwable, OpenSocialApi.ProxyResponse.ProxyResponseBody openSocialBody) {
        // A null error shows nothing and leaves the activity open.
        if (error == null) {
            return;
        }
        if (!ThreadUtil.isMainThread()) {
            runOnUiThread(() -> {
                reportError(error, message, httpStatusCode, errorCode, throwable, openSocialBody);
            });
            return;
        }

        String errorMessage = error.getMessage(this);
        // The suffix is appended with no separator, so the text is the error's message immediately
        // followed by, for example, "code_503".
        if (message != null) {
            errorMessage += message;
        }
        new MessageDialog(getString(StringIds.error_title), errorMessage,
            getString(StringIds.ok),
            () -> setErrorResult(error, httpStatusCode, errorCode, throwable, openSocialBody))
            .show(this);
    }

    protected void showErrorCode(ErrorCode error) {
        showErrorWithThrowable(error, null);
    }

    protected void showErrorWithStatus(ErrorCode error, String message, Integer httpStatusCode) {
        showError(error, message, httpStatusCode, null, null, null);
    }

    protected void showErrorWithApiCode(ErrorCode error, String message, Integer httpStatusCode, Integer errorCode) {
        showError(error, message, httpStatusCode, errorCode, null, null);
    }

    protected void showErrorWithThrowable(ErrorCode error, Throwable throwable) {
        // The suffix is the numeric code itself, so the dialog text ends with that code and no
        // HTTP status is recorded.
        String message = Integer.toString(error.code);
        showError(error, message, null, null, throwable, null);
    }

    protected void showConnectionError(AuthResult authResult) {
        // A null result counts as a cancelled login and shows LOGIN_CANCEL. A retryable result
        // offers OK, which fails the login, or Retry, which restarts the login screen.
        if (authResult == null) {
            ErrorCode error = ErrorCode.LOGIN_CANCEL;
            Logger.log(LogLevel.INITIALIZE, error.getErrorCode());
            showErrorCode(error);
            return;
        }

        if (authResult.isRetryable()) {
            new MessageDialog(getString(StringIds.error_title),
                    authResult.getMessage(),
                    getString(StringIds.ok),
                    () -> finishWithLoginFailure(),
                    getString(StringIds.retry),
                    () -> startLogin())
                .show(this);
        } else {
            new MessageDialog(getString(StringIds.error_title),
                    authResult.getMessage(),
                    getString(StringIds.ok),
                    () -> finishWithCancel())
                .show(this);
        }
    }

    protected void fetchConfig() {
        // Signed with the userSession copy and tagged with the device name. The future and the
        // task waiting on it share the same single-thread executor.
        ConfigRequest request = new ConfigRequest(getSdk().getUserSession(), getSdk().getDeviceName());
        ExecutorService executor = getSdk().getExecutor();
        Future<ConfigResult> future = request.execute(getSdk().getExecutor());
        executor.submit(new ConfigFetchTask(future));
    }

    protected void fetchUserCheck() {
        // Needs the uniqueId to be set already, because it is sent with the request.
        UserCheckRequest request = new UserCheckRequest(getSdk().getUserSession(), getSdk().getUniqueId(), getSdk().getDeviceName());
        ExecutorService executor = getSdk().getExecutor();
        executor.submit(new UserCheckTask(request.execute(executor)));
    }

    protected abstract void onLoginResult(int resultCode, Intent data);

    protected void checkMaintenance() {
        DialogPresenter sdk = DialogPresenter.getInstance();
        DialogPresenter.ResultCallback callback = new DialogPresenter.ResultCallback() {
            public void onResult(boolean enabled, MaintenanceStatus.MaintenanceDetail detail) {
                // Active maintenance ends the screen with the MAINTENANCE code. No maintenance,
                // and onSuccess, both continue to fetchConfig.
                if (enabled) {
                    Intent result = new Intent();
                    result.putExtra("errorCode", ErrorCode.MAINTENANCE.code);
                    LoginActivity.this.setResult(RESULT_CANCELED, result);
                    LoginActivity.this.finish();
                } else {
                    LoginActivity.this.fetchConfig();
                }
            }

            public void onSuccess() {
                LoginActivity.this.fetchConfig();
            }
        };

        sdk.request(this, callback, isSandboxMode());
    }

    protected abstract Context getContext();

    protected abstract AbstractSdk getSdk();

    protected abstract String getVersionName();

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes by the request codes used by loginRunnable and openRegisterProfile; any other
        // code only reaches the superclass.
        if (requestCode == 10000) {
            onLoginResult(resultCode, data);
        } else if (requestCode == 10001) {
            onRegisterResult(resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the field once, so the null check and the refresh act on the same controller.
        TermsReAgreementController controller = termsManager;
        if (controller != null) {
            controller.refreshDialog();
        }
    }

    /**
     * A screen closed during the splash does not open the login screen afterwards. A recreated
     * one keeps the pending login, as the new instance does not run the flow again.
     */
    protected void onDestroy() {
        if (isFinishing()) {
            handler.removeCallbacks(loginRunnable);
        }
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView for the no-title feature to apply. The layout must be set
        // before showTitle looks up its view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.loginLayout);
        // Created before the initialization check, so onDestroy can still use it if onCreate
        // throws.
        handler = new Handler();

        if (!isInitialized()) {
            throw new SdkStateException("Call first DmmGamesStoreSdk#createInstance method.");
        }

        this.showTitle();
        // A recreated instance has saved state and skips checkMaintenance, so the flow starts only
        // on a fresh launch.
        if (savedInstanceState == null) {
            this.checkMaintenance();
        }
    }

    protected abstract boolean isInitialized();

    /**
     * Called from SessionTask on the executor thread in sandbox mode, and otherwise from the terms
     * listener's onFinished.
     */
    protected abstract void onLoginComplete();

    /**
     * The default handling for API code 2000 from the user check.
     */
    protected void onRegisterRequested() {
        openRegisterProfile();
    }

    protected abstract void onRegisterResult(int resultCode, Intent data);
}
