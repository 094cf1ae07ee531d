/*
 * Contract for a login provider. AuthIntentFactory calls initialize before handing a helper out,
 * and the result methods take the resultCode and the Intent returned by the login screen.
 */
package auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import config.AppConfig;

/**
 * A login provider: builds the intent of its login screen and reads that screen's result.
 */
public interface AuthIntentHelper {
    /**
     * Receives the settings the provider reads; AuthIntentFactory calls it once, when it creates
     * the helper.
     */
    void initialize(Context context, AppConfig config);

    /** The intent of the login screen; {@code general} is false for an adult user. */
    Intent createLoginIntent(Context context, Bundle savedArgs, boolean general);

    /** The error of a failed login, or null when there is none to show (shown as a cancel). */
    AuthResult parseError(Context context, int resultCode, Intent data);

    /** The credentials of a successful login. */
    AuthInfo parseResult(Context context, int resultCode, Intent data) throws AuthException;

    void logout();
}
