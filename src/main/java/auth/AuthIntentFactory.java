/*
 * Chooses the login provider that matches the settings, initializes it and returns it ready for
 * createLoginIntent.
 */
package auth;

import android.content.Context;

import com.galratix.games.android.auth.sandbox.DmmGamesSandboxAuthIntentHelper;
import com.galratix.games.android.auth.standalone.DmmGamesStoreOptionalAuthIntentHelper;
import com.galratix.games.android.auth.store.DmmGamesStoreAuthIntentHelper;

import config.AppConfig;
import config.ServiceMode;

/**
 * Picks the login provider: the sandbox login in sandbox mode, the SDK's own (standalone) login when
 * the settings enable it, else the store app.
 */
public final class AuthIntentFactory {
    private AuthIntentFactory() {
    }

    public static AuthIntentHelper create(Context context, AppConfig config) {
        AuthIntentHelper helper;
        // Sandbox mode takes priority over the standalone setting: with both set, the sandbox
        // helper is used.
        if (config.getServiceMode() == ServiceMode.SANDBOX) {
            helper = new DmmGamesSandboxAuthIntentHelper();
        } else if (config.isStandaloneAuthEnable()) {
            helper = new DmmGamesStoreOptionalAuthIntentHelper();
        } else {
            helper = new DmmGamesStoreAuthIntentHelper();
        }
        // Every helper is initialized here before it is returned, so callers never receive one
        // that is not initialized.
        helper.initialize(context, config);
        return helper;
    }
}
