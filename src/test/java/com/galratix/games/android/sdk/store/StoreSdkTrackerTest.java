/*
 * spendEventsSent clears the SDK singleton and the server record, initializes the SDK with a mode
 * and a marketing-event-ids fragment, sets user 7 and tracks a spend of 120. It then polls for
 * about two seconds and counts the spend events received. The second test opens the web view on a
 * register page and runs the setUserId command through the page's "dmm" JavaScript interface,
 * expecting a sign-up event with the new user id.
 */
package com.galratix.games.android.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.config.SdkConfig;
import com.google.gson.Gson;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.galratix.games.android.webview.JsCommandBridge;
import service.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubs.AnalyticsRoutes;
import stubs.StandInServer;
import stubs.StoreApiRoutes;

/** StoreSdk picks the real event reporter only outside sandbox mode and with all four event-id lists set. */
@RunWith(RobolectricTestRunner.class)
public class StoreSdkTrackerTest {

    /**
     * The fragment leaves the ids object unclosed. spendEventsSent closes both braces after it, so
     * any fragment passed there must end inside the object.
     */
    private static final String IDS = "\"marketingEventIds\":{\"firstBoot\":[11],\"boot\":[21],\"signup\":[31],\"spend\":[41]";

    private final StandInServer server = StandInServer.start().route(new AnalyticsRoutes())
            .route(new StoreApiRoutes());

    /** Starts the SDK with these settings and spends 120 as user 7; returns the spend events the stand-in got. */
    private int spendEventsSent(String mode, String ids) throws Exception {
        Field instance = StoreSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server.clearReceived();
        StoreSdk.init(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"appId\":\"100001\",\"consumerKey\":\"ck\","
                + "\"consumerSecret\":\"cs\",\"developmentMode\":\"" + mode + "\"," + ids + "}}", SdkConfig.class), "game-1");
        StoreSdk.getInstance().setUserId("7");
        // The reporter sends from another thread, hence the poll: up to 100 times at 20 ms.
        StoreSdk.getInstance().trackAmount(120);
        for (int i = 0; i < 100 && server.received("/api/app/ev/spend").isEmpty(); i++) {
            Thread.sleep(20);
        }
        return server.received("/api/app/ev/spend").size();
    }

    @Test
    public void theReporterSendsOnlyOutsideSandboxWithEveryEventList() throws Exception {
        assertEquals(1, spendEventsSent("service", IDS));
        assertTrue(server.received("/api/app/ev/spend").get(0).bodyText().contains("120"));
        // Sandbox mode sends nothing, even with every list set.
        assertEquals(0, spendEventsSent("sandbox", IDS));
        // Dropping only the signup list also stops spend events, so all four lists are needed.
        assertEquals(0, spendEventsSent("service", IDS.replace("\"signup\":[31],", "")));
    }

    @Test
    public void aUserIdSetByTheRegisterPageIsSentAsASignUp() throws Exception {
        // Leaves the SDK in service mode with every list set, so the page's command reaches the
        // real reporter.
        spendEventsSent("service", IDS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DmmGamesWebViewActivity.class)
                .putExtra("bundlePageUrl", "https://www.example.org/register")
                .putExtra("bundleUniqueId", "u-1").putExtra("bundleSecureId", "s-1");
        Activity page = Robolectric.buildActivity(DmmGamesWebViewActivity.class, intent).setup().get();
        ((JsCommandBridge) shadowOf((WebView) page.findViewById(ViewIds.webView)).getJavascriptInterface("dmm"))
                .executeCommand("setUserId", "{\"user_id\":\"1001\"}");
        // The command's user_id of 1001 must appear in the sign-up event's body.
        for (int i = 0; i < 100 && server.received("/api/app/ev/sign_up").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(server.received("/api/app/ev/sign_up").get(0).bodyText().contains("1001"));
    }
}
