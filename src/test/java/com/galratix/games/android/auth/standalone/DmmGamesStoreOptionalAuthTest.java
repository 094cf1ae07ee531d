/*
 * Tests the store build's optional-login screen, which turns an auth code passed in the
 * dmm_auth_code extra into login extras for the app. run creates the screen, pumps the main looper
 * until it finishes and returns its shadow for the result checks. The helper must be initialized
 * with the auth config before a login intent is made. The last case clears the static sdk field to
 * start as a fresh process would, then signs out so the screen has to send the user to the
 * library's AuthActivity and resume when a new intent brings a code back.
 */
package com.galratix.games.android.auth.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.config.SdkConfig;
import auth.AuthInfo;
import auth.AuthResult;
import com.galratix.android.lib.auth.AuthActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.AuthGatewayRoutes;
import stubs.LoginRoutes;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesStoreOptionalAuthTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DmmGamesStoreOptionalAuthIntentHelper helper = new DmmGamesStoreOptionalAuthIntentHelper();

    private ShadowActivity run(Intent intent) throws InterruptedException {
        // Only create is called, so the screen has to do its work and finish from onCreate alone.
        Activity activity = Robolectric.buildActivity(DmmGamesStoreOptionalAuthActivity.class, intent).create().get();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void anAuthCodeBecomesTheStoreAppsLoginExtras() throws Exception {
        StandInServer.start().route(new AuthGatewayRoutes("client-1", "secret-1", "gamesdk://auth-callback", "id-token-key"));
        LoginRoutes.Account account = LoginRoutes.account("optional@example.com", "pw", true);
        // Only the authParams section is filled. Its values match the routes the server was
        // started with, so codes and id tokens verify.
        SdkConfig config = new Gson().fromJson("{\"authParams\":{\"clientId\":\"client-1\",\"clientSecret\":"
                + "\"secret-1\",\"redirectUri\":\"gamesdk://auth-callback\",\"secretKey\":\"id-token-key\"}}", SdkConfig.class);
        helper.initialize(context, config);

        Intent login = helper.createLoginIntent(context, null, true).putExtra("dmm_auth_code", AuthGatewayRoutes.code(account));
        ShadowActivity done = run(login);

        assertEquals(Activity.RESULT_OK, done.getResultCode());
        AuthInfo info = helper.parseResult(context, done.getResultCode(), done.getResultIntent());
        assertEquals(account.uniqueId, info.getUniqueId());
        assertEquals(account.secureId, info.getSecureId());
        assertTrue(info.getAccessCode().startsWith("AT."));
        assertEquals("standalone", info.getLogId());

        // a code the gateway rejects comes back as a displayable error for the login screen
        done = run(helper.createLoginIntent(context, null, true).putExtra("dmm_auth_code", "not a code"));
        // A rejected code still finishes the screen; parseError turns that result into an
        // AuthResult, and the intent carries a message for display.
        AuthResult error = helper.parseError(context, done.getResultCode(), done.getResultIntent());
        assertNotNull(error);
        assertNotNull(done.getResultIntent().getStringExtra("errorMessage"));

        // signed out through a helper initialized as in a process where no login screen has run yet;
        // the screen then opens the library's login, and the library brings it back with the browser's code
        DmmGamesStoreOptionalAuthIntentHelper.sdk = null;
        helper.initialize(context, config);
        // With nothing stored after logout, the screen cannot finish at once and starts
        // AuthActivity instead.
        helper.logout();
        ActivityController<DmmGamesStoreOptionalAuthActivity> screen = Robolectric.buildActivity(
                DmmGamesStoreOptionalAuthActivity.class, helper.createLoginIntent(context, null, true)).create();
        assertEquals(AuthActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Delivers the code as a second intent to the same screen, as the library's return does,
        // then waits for the screen to finish.
        screen.newIntent(new Intent().putExtra("dmm_auth_code", AuthGatewayRoutes.code(account)));
        for (int i = 0; i < 500 && !screen.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }
}
