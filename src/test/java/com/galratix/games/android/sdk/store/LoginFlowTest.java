/*
 * Runs the whole store SDK login against a local HTTP server whose routes answer the login, store
 * API, terms, analytics and auth gateway calls. Before each test, the SDK's static instance is
 * cleared by reflection, the auth library's pending screen is cancelled, the server's record is
 * emptied and the app's key and secret are registered. run initializes the SDK with a mode and
 * extra settings, starts the main activity, and lets an ActivityRunner act as the user on every
 * screen and dialog until the first activity finishes. Each test then checks the result code and
 * extras, the requests the server recorded and the SDK's state.
 */
package com.galratix.games.android.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import app.config.SdkConfig;
import app.login2.LoginLauncher;
import errors.ErrorCode;

import com.galratix.android.lib.auth.AuthActivityObserver;
import com.galratix.games.android.auth.sandbox.DmmGamesSandboxAuthActivity;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.ActivityRunner;
import stubs.AnalyticsRoutes;
import stubs.AuthGatewayRoutes;
import stubs.LoginRoutes;
import stubs.OAuthCheck;
import stubs.StandInServer;
import stubs.StartExample;
import stubs.StoreAppLoginActivity;
import stubs.StoreApiRoutes;
import stubs.TermsRoutes;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The game's own activity. It is passed as mainActivityName, so a successful login ends with
     * it on top.
     */
    public static class Game extends Activity {
    }

    /**
     * The gateway route gets the same client id, secret, redirect URI and key that the standalone
     * test puts in authParams.
     */
    private final StandInServer server = StandInServer.start().route(new LoginRoutes()).route(new StoreApiRoutes())
            .route(new TermsRoutes())
            .route(new AnalyticsRoutes())
            .route(new AuthGatewayRoutes("client-1", "secret-1", "gamesdk://auth-callback", "id-token-key"));
    /**
     * A description of each screen and dialog in the order shown. It is used both in assertions
     * and as their failure message.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Typed on every login screen and page; the accounts are created with the same value.
     */
    private String password = "pw";
    /**
     * When set, the sandbox login screen finishes with RESULT_OK and no data, so the login gets no
     * ids.
     */
    private boolean loginWithoutIds;

    @Before
    public void freshSdk() throws Exception {
        // StoreSdk keeps one instance in a static field. Clearing it makes init build a new one
        // for this test.
        Field instance = StoreSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a fresh process: no login screen of the auth library is pending
        AuthActivityObserver.INSTANCE.cancel();
        server.clearReceived();
        // This key and secret must match the consumerKey and consumerSecret that run puts in the
        // config.
        LoginRoutes.app("ck-flow", "cs-flow", false);
    }

    @After
    public void noMaintenance() {
        // The maintenance state lives in static route state, so it is switched off after every
        // test.
        LoginRoutes.maintenance(null, null);
    }

    /** Starts the SDK as a game does and plays the user: logs in on a login screen, presses OK on a dialog. */
    private ActivityRunner run(String mode, String settings, LoginRoutes.Account account) throws Exception {
        // settings is appended inside the JSON object, so it must be empty or start with a comma.
        StoreSdk.init(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"appId\":\"100001\",\"sdkVersion\":\"1.6.0\","
                + "\"consumerKey\":\"ck-flow\",\"consumerSecret\":\"cs-flow\",\"developmentMode\":\"" + mode + "\","
                + "\"mainActivityName\":\"" + Game.class.getName() + "\"" + settings + "}", SdkConfig.class), "game-1");
        ActivityRunner runner = new ActivityRunner((activity, dialog) -> {
            // When a dialog is up, it is described and acted on instead of the activity under it.
            View root = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
            shown.add((dialog != null ? "dialog " : activity.getClass().getSimpleName() + " ") + ActivityRunner.describe(root));
            // The checks run as an else-if chain. A visible positive button wins first. A dialog
            // without one gets OK, or agree_button if there is no OK. When that OK click succeeds,
            // the chain goes on to the activity checks, so the activity under the dialog may be
            // acted on as well.
            View ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) : null;
            if (ok != null && ok.getVisibility() == View.VISIBLE) {
                ok.performClick();
            } else if (dialog != null && !ActivityRunner.click(root, "OK")) {
                ActivityRunner.click(root, "agree_button");
            } else if (activity instanceof DmmGamesWebViewActivity) {
                ActivityRunner.click(root, "closeButton");
            } else if (activity instanceof StoreAppLoginActivity) {
                ((StoreAppLoginActivity) activity).logIn(account.loginId, password);
            } else if (activity instanceof DmmGamesSandboxAuthActivity && loginWithoutIds) {
                // Finishes the sandbox screen as a success with no result data.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (activity instanceof DmmGamesSandboxAuthActivity && !activity.isFinishing()) {
                ActivityRunner.type(root, "UserIdInputField", account.loginId);
                ActivityRunner.type(root, "PasswordInputField", password);
                ActivityRunner.click(root, "OkButton");
            }
        });
        // Pages opened in a browser are answered by logging in on the page with the same account.
        runner.browser(intent -> StartExample.logInOnPage(intent, account.loginId, password));
        runner.start(new Intent(RuntimeEnvironment.getApplication(), DmmGamesStoreSdkMainActivity.class));
        // Waits up to 60 seconds for the main activity to finish; the test fails otherwise.
        assertTrue(runner.runUntil(() -> runner.first().isFinishing(), 60_000));
        return runner;
    }

    private static Intent result(ActivityRunner runner) {
        return shadowOf(runner.first()).getResultIntent();
    }

    @Test
    public void sandboxLoginAutoRegistersTheNewUserAndStartsTheGame() throws Exception {
        LoginRoutes.Account account = LoginRoutes.account("flow@example.com", "pw", false);
        // Auto-register is on, so a user with no profile is registered instead of being sent to
        // the register page.
        ActivityRunner runner = run("sandbox", ",\"isProfileRegisterSkipEnable\":true", account);

        assertEquals(Activity.RESULT_OK, shadowOf(runner.first()).getResultCode());
        assertTrue(runner.top() instanceof Game);
        assertTrue(shown.toString(), shown.toString().contains("DmmGamesSandboxAuthActivity [text Sandbox login"));
        String base = "/service/freegame/-/app/=/env=develop/";
        // The first config request must pass the OAuth signature check for the registered key and
        // secret.
        assertNull(OAuthCheck.verify(server.received(base + "config").get(0)));
        // Code 2000 (no profile): auto-register with the sandbox ids, then the user check again.
        assertEquals(2, server.received(base + "user/check").size());
        assertEquals(account.uniqueId, server.received("/user/profile/auto-register").get(0).header("open-id"));
        assertTrue(StoreSdk.getInstance().isLoggedIn());
        // Sandbox mode puts the SDK's REST endpoint under the same develop path as the config and
        // user check requests.
        assertEquals("https://www.freegame.example" + base + "rest", StoreSdk.getInstance().getEnvironment().getEndpoint().getEndpoint());
    }

    @Test
    public void withoutAutoRegisterTheRegisterPageOpensAndClosingItEndsTheLogin() throws Exception {
        ActivityRunner runner = run("sandbox", "", LoginRoutes.account("page@example.com", "pw", false));

        assertTrue(shown.toString(), shown.toString().contains("DmmGamesWebViewActivity [text Profile"));
        // Closing the register page ends the main activity with PROFILE_REGISTER_CANCEL, and no
        // auto-register request is made.
        assertEquals(ErrorCode.PROFILE_REGISTER_CANCEL.code, result(runner).getIntExtra("errorCode", -1));
        assertTrue(server.received("/user/profile/auto-register").isEmpty());
    }

    @Test
    public void aLoginThatGivesNoIdsEndsTheScreenWithLoginFailed() throws Exception {
        loginWithoutIds = true;
        ActivityRunner runner = run("sandbox", "", LoginRoutes.account("noids@example.com", "pw", false));

        // The last thing shown carries 10001, the result gives LOGIN_FAILED's code, and no user
        // check is reached.
        assertTrue(shown.toString(), shown.get(shown.size() - 1).contains("10001"));
        assertEquals(ErrorCode.LOGIN_FAILED.code, result(runner).getIntExtra("errorCode", -1));
        assertTrue(server.received("/service/freegame/-/app/=/env=develop/user/check").isEmpty());
    }

    @Test
    public void storeAppLoginGivesTheStoreSession() throws Exception {
        // With the store app installed, login goes through the store app's screen instead of the
        // sandbox one.
        ActivityRunner.installStoreApp();
        LoginRoutes.Account account = LoginRoutes.account("store@example.com", "pw", true);
        // All five event lists are set, so the analytics events can be sent.
        ActivityRunner runner = run("service", ",\"marketingEventIds\":{\"firstBoot\":[11],\"boot\":[21],\"signup\":[31],"
                + "\"spend\":[41],\"login\":[51]}", account);

        assertEquals(Activity.RESULT_OK, shadowOf(runner.first()).getResultCode());
        assertTrue(shown.toString(), shown.toString().contains("StoreAppLoginActivity [text Store app login"));
        // the config step sends the boot event, the user check the login event
        for (int i = 0; i < 100 && server.received("/api/app/ev/multi_boot").size()
                * server.received("/api/app/ev/login").size() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.received("/api/app/ev/multi_boot").size());
        assertTrue(server.received("/api/app/ev/login").get(0).bodyText().contains(StoreSdk.getInstance().getUserId()));
        // The store session maps the account's open id to the session key and its access token to
        // the access code.
        assertEquals(account.openId, StoreSdk.getInstance().getSessionKey());
        assertEquals(account.accessToken, StoreSdk.getInstance().getAccessCode());
        assertEquals("android_app", server.received("/sp/api/android/user/check").get(0).params().get("device"));
        assertEquals(StoreSdk.getInstance().getUserId(), server.received("/sp/api/android/check").get(0).params().get("user_id"));
        // the user agreed to the terms shown after the user check, with the store session
        assertEquals(account.openId, server.received("/terms/agreement").get(0).header("open-id"));
    }

    @Test
    public void standaloneLoginReachesTheUserCheckWithTheGatewaySessionIdsAndStartsTheGame() throws Exception {
        LoginRoutes.Account account = LoginRoutes.account("standalone@example.com", "pw", false);
        // Standalone auth goes through the gateway, so these authParams must match the gateway
        // route's values.
        ActivityRunner runner = run("service", ",\"isProfileRegisterSkipEnable\":true,\"isStandaloneAuthEnable\":true,"
                + "\"authParams\":{\"clientId\":\"client-1\",\"clientSecret\":\"secret-1\","
                + "\"redirectUri\":\"gamesdk://auth-callback\",\"secretKey\":\"id-token-key\"}", account);

        assertEquals(Activity.RESULT_OK, shadowOf(runner.first()).getResultCode());
        assertTrue(runner.top() instanceof Game);
        // Exactly one session request reaches the gateway.
        assertEquals(1, server.received(AuthGatewayRoutes.SESSION).size());
        assertEquals(account.uniqueId, server.received("/sp/api/android/user/check").get(0).params().get("unique_id"));
        assertEquals(account.secureId, StoreSdk.getInstance().getSecureId());
        // auto-register with the gateway's token for the account's open id, then the terms
        assertEquals(account.openId, server.received("/user/profile/auto-register").get(0).header("open-id"));
        assertEquals(account.openId, server.received("/terms/agreement").get(0).header("open-id"));
    }

    @Test
    public void maintenanceEndsTheScreenWithItsCode() throws Exception {
        LoginRoutes.maintenance("Down for maintenance", "Back at 15:00");
        ActivityRunner runner = run("service", "", LoginRoutes.account("m@example.com", "pw", true));

        assertTrue(shown.toString(), shown.toString().contains("dialog [text Down for maintenance, text Back at 15:00, button OK]"));
        // Result code 0 is RESULT_CANCELED. The extras carry 10003, and no config request is made.
        assertEquals(0, shadowOf(runner.first()).getResultCode());
        assertEquals(10003, result(runner).getIntExtra("errorCode", -1));
        assertTrue(server.received("/sp/api/android/config").isEmpty());
    }

    @Test
    public void configErrorIsShownAndAStartAfterItLogsIn() throws Exception {
        LoginRoutes.Account account = LoginRoutes.account("retry@example.com", "pw", true);
        // The server now expects a different secret, so the signed config request is refused with
        // HTTP 401.
        OAuthCheck.consumer("ck-flow", "another-secret");
        ActivityRunner runner = run("sandbox", "", account);

        // The code shown joins the error code and the HTTP status with an underscore: 11002 and
        // 401 give 11002_401.
        assertTrue(shown.toString(), shown.get(shown.size() - 1).contains("11002_401"));
        assertEquals(11002, result(runner).getIntExtra("errorCode", -1));
        assertEquals(401, result(runner).getIntExtra("httpStatus", -1));

        // Restores the expected credentials. The SDK from the first run is kept, so the new start
        // must reach the sandbox login without another init.
        LoginRoutes.app("ck-flow", "cs-flow", false);
        shown.clear();
        // This runner only records screen names and never acts, so the flow stops at the login
        // screen.
        ActivityRunner again = new ActivityRunner((activity, dialog) -> shown.add(activity.getClass().getSimpleName()));
        again.start(new Intent(RuntimeEnvironment.getApplication(), DmmGamesStoreSdkMainActivity.class));
        again.runUntil(() -> again.top() instanceof DmmGamesSandboxAuthActivity, 30_000);
        assertTrue(shown.toString(), shown.contains("DmmGamesSandboxAuthActivity"));
    }

    @Test
    public void logoutPromptEndsTheSession() throws Exception {
        ActivityRunner runner = run("sandbox", ",\"isStandaloneAuthEnable\":true", LoginRoutes.account("out@example.com", "pw", true));
        Activity game = runner.top();

        // checkLogin is true while logged in and shows a prompt. Its positive button reads Cancel,
        // so the negative one logs out.
        assertTrue(LoginLauncher.checkLogin(game));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StoreSdk.getInstance().isLoggedIn());
        // Advancing the main looper by one second lets the delayed process kill run. After that,
        // checkLogin answers false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(LoginLauncher.checkLogin(game));
    }
}
