/*
 * Runs the store SDK's INIT through the engine bridge with the real sandbox login screen, then
 * checks calls that depend on that login. logIn resets the StoreSdk singleton and starts servers
 * for login, store API and OpenSocial. It then sends INIT from a plain activity acting as the
 * engine and lets ActivityRunner drive the bridge activity that gets started, filling in the
 * sandbox screen when it appears. Both tests begin with logIn, and later engine commands reuse the
 * same engine activity and runner, so their answers follow the login callback in TestStubEngine's
 * received list.
 */
package com.galratix.games.android.bridge.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galratix.games.android.auth.sandbox.DmmGamesSandboxAuthActivity;
import com.galratix.games.android.sdk.store.StoreSdk;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import account.AccountData;

import stubs.ActivityRunner;
import stubs.LoginRoutes;
import stubs.OAuthCheck;
import stubs.OpenSocialRoutes;
import stubs.StandInServer;
import stubs.StoreApiRoutes;
import stubs.TestStubEngine;

/**
 * INIT from the engine: the bridge activity runs the real login screen and the engine gets the LoginResult;
 * later calls run on that login.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeInitLoginTest {

    private StandInServer server;
    private LoginRoutes.Account account;
    private Activity engine;
    private ActivityRunner runner;

    /** INIT from the engine, then the user logs in on the sandbox screen. */
    private void logIn() throws Exception {
        // Clears the static singleton by reflection so an instance built in an earlier test cannot
        // carry its login into this one.
        Field instance = StoreSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = StandInServer.start().route(new LoginRoutes()).route(new StoreApiRoutes())
                .route(new OpenSocialRoutes());
        // Registers the consumer key and secret that the INIT payload sends.
        LoginRoutes.app("ck-bridge", "cs-bridge", false);
        account = LoginRoutes.account("bridge@example.com", "pw", true);

        engine = Robolectric.buildActivity(Activity.class).setup().get();
        TestStubEngine.execute(engine, "{\"sdkType\":\"AndroidStoreSdk\",\"function\":{\"functionKind\":\"INIT\",\"payload\":"
                + "{\"setting\":{\"appId\":\"100001\",\"sdkVersion\":\"1.6.0\",\"consumerKey\":\"ck-bridge\",\"consumerSecret\":"
                + "\"cs-bridge\",\"developmentMode\":\"sandbox\"}}}}");
        // Called for each activity or dialog the runner sees. It types into the sandbox screen
        // only when no dialog is shown and the screen is still open.
        runner = new ActivityRunner((activity, dialog) -> {
            if (dialog == null && activity instanceof DmmGamesSandboxAuthActivity && !activity.isFinishing()) {
                View root = activity.getWindow().getDecorView();
                ActivityRunner.type(root, "UserIdInputField", account.loginId);
                ActivityRunner.type(root, "PasswordInputField", "pw");
                ActivityRunner.click(root, "OkButton");
            }
        });
        // INIT makes the engine start the bridge activity for a result; its intent is taken from
        // the shadow and handed to the runner.
        Intent bridge = shadowOf(engine).getNextStartedActivityForResult().intent;
        runner.start(bridge);
        // Allows up to 60 s for the bridge activity, the first one the runner started, to finish
        // after the login.
        assertTrue(runner.runUntil(() -> runner.first().isFinishing(), 60_000));
    }

    @Test
    public void initLogsInOnTheSandboxScreenAndTheEngineGetsTheLoginResult() throws Exception {
        logIn();

        List<String> received = TestStubEngine.received();
        // The login callback is the last message the engine received.
        assertEquals("callback: {\"isLoggedIn\":true}", received.get(received.size() - 1));
        assertEquals(account.uniqueId, StoreSdk.getInstance().getUniqueId());

        // an OpenSocial command then goes to the endpoint the login set, signed with the user's token
        String userId = StoreSdk.getInstance().getUserId();
        TestStubEngine.execute(engine, "{\"sdkType\":\"AndroidStoreSdk\",\"function\":{\"functionKind\":\"openSocial\","
                + "\"payload\":{\"command\":\"personApi\",\"params\":{\"guid\":\"" + userId + "\",\"selector\":\"@self\"}}}}");
        // Waits until some engine message reports an HTTP 200 answer to the command.
        assertTrue(runner.runUntil(() -> TestStubEngine.received().toString().contains("\"status\":200"), 20_000));
        // Picks the OpenSocial request for the user's own person record out of everything the
        // server received.
        StandInServer.Exchange sent = server.received().stream().filter(e -> e.path.endsWith("/people/" + userId + "/@self"))
                .findFirst().get();
        assertNull(OAuthCheck.verify(sent));
        // Besides the signature check above, the request must name the signed-in user as
        // xoauth_requestor_id.
        assertEquals(userId, sent.params().get("xoauth_requestor_id"));
    }

    @Test
    public void menuAfterTheLoginOpensThePageTheConfigAnswerNamed() throws Exception {
        logIn();
        // The account info comes from the config answer received during login; the menu must use
        // its inquiry URL and title.
        AccountData.AccountInfo named = StoreSdk.getInstance().getAuthResult().getAccountInfo();
        assertNotNull(named.getUrls().getInquiryUrl());

        TestStubEngine.execute(engine, "{\"sdkType\":\"AndroidStoreSdk\",\"function\":{\"functionKind\":\"MENU\","
                + "\"payload\":{\"menuKind\":\"INQUIRY\"}}}");
        List<String> received = TestStubEngine.received();
        // MENU answers synchronously with success and the SDK's full version.
        assertEquals("execute: {\"isSuccess\":true,\"version\":\"" + StoreSdk.getFullVersionName() + "\"}",
                received.get(received.size() - 1));
        // The page opens as a web view activity started from the engine, with the URL, title and
        // the user's unique id in its extras.
        Intent page = shadowOf(engine).getNextStartedActivity();
        assertEquals(DmmGamesWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(named.getUrls().getInquiryUrl(), page.getStringExtra("bundlePageUrl"));
        assertEquals(named.getTitles().getInquiryTitle(), page.getStringExtra("bundlePageTitle"));
        assertEquals(account.uniqueId, page.getStringExtra("bundleUniqueId"));
    }
}
