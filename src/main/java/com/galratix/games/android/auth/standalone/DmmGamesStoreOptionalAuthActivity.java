/*
 * Runs a login flow on the shared DMMAuthSDK kept in the helper's static sdk field and hands the
 * outcome back to the caller through setResult. onCreate takes one of three paths: it exchanges an
 * auth code for a token, opens the login screen when not authorized, or goes straight to issuing a
 * session; onNewIntent re-enters the same steps. Every token success ends in issueSessionID, and a
 * completed session finishes with RESULT_OK carrying the ids and the token. Failures pass through
 * handleHttpError or handleTokenCancel into finishWithError, except one server error that starts a
 * token refresh and loops back through tokenListener.
 */
package com.galratix.games.android.auth.standalone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galratix.android.lib.auth.AuthenticationListener;
import com.galratix.android.lib.auth.DMMAuthSDK;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;
import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;

import app.auth.DmmErrorMessage;
import app.auth.ErrorLevel;
import app.auth.ErrorMessage;
import app.auth.LiteralErrorMessage;
import app.auth.StaticErrorMessage;
import app.auth.TokenErrorMessage;

/**
 * 認証用のActivity。
 */
public class DmmGamesStoreOptionalAuthActivity extends Activity {
    /**
     * handleServerError compares this by reference, so it matches only when
     * DmmErrorMessage.fromCode returns this same instance for the API error's name.
     */
    private static final DmmErrorMessage refreshTriggerError = DmmErrorMessage.E210013;

    /**
     * Receives the result of the login screen that launchLogin opens; a token obtained there moves
     * straight on to session issuance.
     */
    private final AuthenticationListener authListener = new AuthenticationListener() {
        @Override
        public void onSuccess(String accessToken) {
            DmmGamesStoreOptionalAuthIntentHelper.sdk.issueSessionID(sessionListener);
        }

        @Override
        public void onFailure(HttpError error) {
            handleHttpError(error);
        }

        @Override
        public void onCancel(TokenEventCancelReason reason) {
            handleTokenCancel(reason);
        }
    };

    /**
     * Shared by issueAccessToken and refreshAccessTokenIfNeeded and handled exactly like
     * authListener, so every token path meets at issueSessionID.
     */
    private final TokenEventListener tokenListener = new TokenEventListener() {
        @Override
        public void onStartPublishToken() {
        }

        @Override
        public void onCompleteLogin(String accessToken) {
            DmmGamesStoreOptionalAuthIntentHelper.sdk.issueSessionID(sessionListener);
        }

        @Override
        public void onFailedLogin(HttpError error) {
            handleHttpError(error);
        }

        @Override
        public void onCancelLogin(TokenEventCancelReason reason) {
            handleTokenCancel(reason);
        }
    };

    /**
     * Last stage of every successful path; the user id and access token are read back from sdk
     * because the callback only delivers the SessionID.
     */
    private final SessionEventListener sessionListener = new SessionEventListener() {
        @Override
        public void onStartSession() {
        }

        @Override
        public void onCompleteSession(SessionID sessionID) {
            finishWithSession(
                    DmmGamesStoreOptionalAuthIntentHelper.sdk.getUserId(),
                    DmmGamesStoreOptionalAuthIntentHelper.sdk.getAccessToken(),
                    sessionID.getUniqueId(),
                    sessionID.getSecureId()
            );
        }

        @Override
        public void onFailedSession(HttpError error) {
            handleHttpError(error);
        }

        @Override
        public void onCancelSessions(SessionEventCancelReason reason) {
            // A canceled session returns RESULT_CANCELED with no data Intent, so the helper's
            // parseError returns null for it.
            cancelAndFinish();
        }
    };

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * These keys are the ones DmmGamesStoreAuthIntentHelper.parseResult reads; the session's
     * unique id is stored under the exploitIdFromPortalApp key.
     */
    private void finishWithSession(String openId, String accessToken, String uniqueId, String secureId) {
        Intent intent = new Intent();
        intent.putExtra("exploitIdFromPortalApp", uniqueId);
        intent.putExtra("secureIdFromPortalApp", secureId);
        intent.putExtra("com.galratix.app.store.dmmOpenId", openId);
        intent.putExtra("com.galratix.app.store.dmmAccessToken", accessToken);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Never returns null: a missing API error gives a fixed general message, a name that fromCode
     * recognizes gives that DmmErrorMessage, and any other name is wrapped as a
     * LiteralErrorMessage.
     */
    private ErrorMessage toAuthError(DMMOpenAPIErrorMessage openApiError) {
        if (openApiError == null) {
            return new StaticErrorMessage(
                    "OPEN_API_ERROR_CODE_NOT_FOUND",
                    ErrorLevel.GENERAL,
                    true,
                    true
            );
        }

        String message = openApiError.name();
        ErrorMessage errorMessage = DmmErrorMessage.fromCode(message);
        if (errorMessage == null) {
            errorMessage = new LiteralErrorMessage(message);
        }
        return errorMessage;
    }

    private void finishWithError(ErrorMessage errorMessage) {
        // Reportable errors also log the sdk out before the result is sent.
        if (errorMessage.isReportable()) {
            DmmGamesStoreOptionalAuthIntentHelper.sdk.logout();
        }

        Intent intent = new Intent();
        // parseError reads these three extras back into an AuthResult; isRetry takes the value of
        // isDisplayable.
        intent.putExtra("isRetry", errorMessage.isDisplayable());
        intent.putExtra("errorMessage", errorMessage.getMessage(this));
        intent.putExtra("errorCode", errorMessage.getCode());

        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private String getAuthCode(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("dmm_auth_code");
    }

    private void requestAccessToken(String authCode) {
        // Callers already check for null before calling, so this only guards against a missing
        // code.
        if (authCode == null) {
            return;
        }
        DmmGamesStoreOptionalAuthIntentHelper.sdk.issueAccessToken(authCode, tokenListener);
    }

    /**
     * Chooses the error: a null error gives ERROR_OBJECT_NULL, a ServerError goes to
     * handleServerError, the network error code gives AUTH_NETWORK_ERROR at NETWORK level, and any
     * other code gives AUTH_EXCEPTION.
     */
    private void handleHttpError(HttpError error) {
        if (error == null) {
            finishWithError(
                    new StaticErrorMessage(
                            "ERROR_OBJECT_NULL",
                            ErrorLevel.GENERAL,
                            true,
                            true
                    )
            );
            return;
        }

        if (error instanceof HttpError.ServerError) {
            handleServerError((HttpError.ServerError) error);
        } else {
            ErrorMessage errorMessage;
            if (error.getErrorCode() == HttpError.NETWORK_ERROR_CODE) {
                errorMessage = new StaticErrorMessage(
                        "AUTH_NETWORK_ERROR",
                        ErrorLevel.NETWORK,
                        true,
                        false
                );
            } else {
                errorMessage = new StaticErrorMessage(
                        "AUTH_EXCEPTION",
                        ErrorLevel.GENERAL,
                        true,
                        true
                );
            }
            finishWithError(errorMessage);
        }
    }

    private void handleServerError(HttpError.ServerError error) {
        if (error == null) {
            finishWithError(
                    new StaticErrorMessage(
                            "SERVER_ERROR_OBJECT_NULL",
                            ErrorLevel.GENERAL,
                            true,
                            true
                    )
            );
            return;
        }

        ErrorMessage errorMessage = toAuthError(error.getApiError());
        // For example, an API error whose name maps to refreshTriggerError calls refreshToken, and
        // tokenListener then either issues a session or finishes with an error; every other error
        // finishes at once.
        if (errorMessage == refreshTriggerError) {
            refreshToken();
        } else {
            finishWithError(errorMessage);
        }
    }

    private void handleTokenCancel(TokenEventCancelReason reason) {
        // A TOKEN_IS_IN_PERIOD cancel is treated as success and goes on to the session; any other
        // reason finishes with its TokenErrorMessage as the error.
        TokenErrorMessage tokenError = TokenErrorMessage.fromReason(reason);

        if (tokenError == TokenErrorMessage.TOKEN_IS_IN_PERIOD) {
            DmmGamesStoreOptionalAuthIntentHelper.sdk.issueSessionID(sessionListener);
        } else {
            finishWithError(tokenError);
        }
    }

    /**
     * A missing intent and a missing extra both default to true; createLoginIntent fills isGeneral
     * from supportRemote.
     */
    private boolean isGeneralLogin(Intent intent) {
        if (intent == null) {
            return true;
        }
        return intent.getBooleanExtra("isGeneral", true);
    }

    private void launchLogin(boolean generalFlag) {
        DmmGamesStoreOptionalAuthIntentHelper.sdk.launchLoginScreen(generalFlag, authListener);
    }

    private void refreshToken() {
        DmmGamesStoreOptionalAuthIntentHelper.sdk.refreshAccessTokenIfNeeded(tokenListener);
    }

    /**
     * The auth library brings this activity back (CLEAR_TOP|SINGLE_TOP) with the code of a browser login,
     * or once a web view login has stored the tokens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see these extras instead of
        // those from the first launch.
        setIntent(intent);
        String authCode = getAuthCode(intent);
        if (authCode != null) {
            requestAccessToken(authCode);
        } else if (intent.getBooleanExtra(DMMAuthSDK.KEY_COMPLETE_CONTINUES_LOGIN, false)) {
            DmmGamesStoreOptionalAuthIntentHelper.sdk.issueSessionID(sessionListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // ウィンドウのタイトルを非表示にする。
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // AuthSDKを使えるように準備する。
        DmmGamesStoreOptionalAuthIntentHelper.sdk = new DMMAuthSDK(getApplicationContext());

        // The sdk has just been replaced with an instance bound to the application context, and
        // every listener reads the static field, so all later calls use this instance.
        String authCode = getAuthCode(intent);
        if (authCode != null) {
            requestAccessToken(authCode);
        } else if (!DmmGamesStoreOptionalAuthIntentHelper.sdk.isAuthorized()) {
            launchLogin(isGeneralLogin(intent));
        } else {
            DmmGamesStoreOptionalAuthIntentHelper.sdk.issueSessionID(sessionListener);
        }
    }
}
