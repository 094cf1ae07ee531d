/*
 * Adapts the sandbox login activity to the AuthIntentHelper contract: it builds the intent that
 * starts the activity and turns the activity's result into an AuthInfo. Logout, initialization and
 * error parsing do nothing.
 */
package com.galratix.games.android.auth.sandbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import auth.AuthException;
import auth.AuthInfo;
import auth.AuthIntentHelper;
import auth.AuthResult;

import config.AppConfig;

public class DmmGamesSandboxAuthIntentHelper implements AuthIntentHelper {
    private static String sandboxType = "sandbox";

    @Override
    public Intent createLoginIntent(Context context, Bundle bundle, boolean allowTokenClear) {
        if (context == null) {
            return null;
        }

        final Context appContext = context.getApplicationContext();

        final Intent intent = new Intent(context, DmmGamesSandboxAuthActivity.class);
        // An application context has no task of its own, so the launch needs
        // FLAG_ACTIVITY_NEW_TASK; an activity context is left without it.
        if (appContext == context) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @Override
    public void logout() {
    }

    @Override
    public void initialize(Context context, AppConfig config) {
    }

    @Override
    public AuthResult parseError(Context context, int requestCode, Intent data) {
        return null;
    }

    @Override
    public AuthInfo parseResult(Context context, int resultCode, Intent data) throws AuthException {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }

        // Cancel or back in the activity gives RESULT_CANCELED and raises AuthException; any other
        // code is read as success.
        if (resultCode == Activity.RESULT_CANCELED) {
            throw new AuthException("");
        }

        if (data == null) {
            throw new AuthException("");
        }

        String sandboxUniqueId = data.getStringExtra("sandboxUniqueId");
        String sandboxSecureId = data.getStringExtra("sandboxSecureId");
        // The same unique and secure IDs fill both the first two and the next two arguments,
        // tagged with the sandbox type; missing extras pass through as null.
        return new AuthInfo(
                sandboxUniqueId,
                sandboxSecureId,
                sandboxUniqueId,
                sandboxSecureId,
                sandboxType);
    }
}
