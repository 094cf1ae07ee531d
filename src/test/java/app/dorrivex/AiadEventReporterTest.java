package app.dorrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import adid.AdIdClient;
import app.config.SdkConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AnalyticsRoutes;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AiadEventReporterTest {
    /**
     * Distinct ids per kind let each assertion tell which list an event used, e.g. a later start
     * sends [21, 22] where the first sends [11].
     */
    private static final String SETTINGS = "{\"marketingEventIds\": {\"firstBoot\": [11], \"boot\": [21, 22],"
            + " \"signup\": [31], \"spend\": [41], \"login\": [51]}}";
    private static final String EV = "/api/app/ev/";

    /**
     * JUnit makes a new instance per test, so each test gets its own server; setUp also clears
     * what it has received.
     */
    private final StandInServer server = StandInServer.start().route(new AnalyticsRoutes());
    private final Application app = RuntimeEnvironment.getApplication();
    private final AiadEventReporter reporter = new AiadEventReporter();

    @Before
    public void setUp() {
        server.clearReceived();
        // as StoreSdk does at init, with the settings' event ids
        reporter.initialize(app, new Gson().fromJson(SETTINGS, SdkConfig.class));
    }

    @After
    public void tearDown() {
        // Static state set by one test; clearing it keeps the other tests on the defaults.
        AdIdClient.id = null;
        AdIdClient.trackingLimited = false;
    }

    @Test
    public void firstStartSendsTheFirstBootIdsAndOpensTheSync_laterStartsSendTheBootIds() throws Exception {
        // The first start of the install sends the first-boot ids and stores a first_boot flag in
        // preferences.
        reporter.onStart(app);
        JsonObject first = bodies("multi_boot", 1).get(0);
        assertEquals("[11]", first.get("eventId").toString());
        assertEquals("1.3.0", first.get("sdkVersion").getAsString());
        assertTrue(first.get("advertisingIdentifierEnable").getAsBoolean());
        // With no ad id, the body leaves out the identifier but still marks it enabled.
        assertFalse(first.has("advertisingIdentifier"));
        assertTrue(app.getSharedPreferences("u1.a", 0).contains("first_boot"));

        // the stand-in asks an install it has not synced yet for the browser sync
        Intent sync = startedActivity();
        Uri uri = sync.getData();
        assertEquals(Intent.ACTION_VIEW, sync.getAction());
        assertEquals("https://api.analytics.example/api/app/sync", uri.buildUpon().clearQuery().build().toString());
        // The sync page receives the same install uuid that the boot body carried.
        assertEquals(first.get("uuid").getAsString(), uri.getQueryParameter("uuid"));
        assertEquals("gamesdk://", uri.getQueryParameter("urlScheme"));

        reporter.onStart(app);
        List<JsonObject> boots = bodies("multi_boot", 2);
        // The second start sends the boot ids and reuses the uuid, so the id stays stable across
        // starts.
        assertEquals("[21,22]", boots.get(1).get("eventId").toString());
        assertEquals(first.get("uuid"), boots.get(1).get("uuid"));
    }

    @Test
    public void loginSignUpAndSpendCarryTheirMemberAndAmount() throws Exception {
        // With limited tracking, advertisingIdentifierEnable must be false while the id itself is
        // still sent.
        AdIdClient.id = "ad-1";
        AdIdClient.trackingLimited = true;
        reporter.setUserId("u-7");          // StoreSdk.trackLaunch after the user check
        reporter.setDeviceId("dev-9");      // the web view's setUserId, through StoreSdk's listener
        reporter.trackValue("u-7", 480.0);  // StoreSdk.trackAmount

        JsonObject login = bodies("login", 1).get(0);
        assertEquals(51, login.get("eventId").getAsLong());
        assertEquals("u-7", login.get("memberId").getAsString());
        assertEquals("ad-1", login.get("advertisingIdentifier").getAsString());
        assertFalse(login.get("advertisingIdentifierEnable").getAsBoolean());

        JsonObject signUp = bodies("sign_up", 1).get(0);
        assertEquals(31, signUp.get("eventId").getAsLong());
        // Sign-up reports the device id, not the user id, as its member.
        assertEquals("dev-9", signUp.get("memberId").getAsString());

        JsonObject spend = bodies("spend", 1).get(0);
        assertEquals(41, spend.get("eventId").getAsLong());
        assertEquals("u-7", spend.get("memberId").getAsString());
        assertEquals(480.0, spend.get("amount").getAsDouble(), 0);
        // None of these events opens the browser sync.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSendThatFailsOfflineIsSentAgainAfterTheWait() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Removes the network so the login send fails and its task enters a timed wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        reporter.setUserId("u-7");

        Thread waiting = null;
        // Searches all threads for one inside RequestTasks that sleeps with a timeout, for up to
        // about five seconds.
        for (int i = 0; i < 100 && waiting == null; i++) {
            Thread.sleep(50);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getState() == Thread.State.TIMED_WAITING && inSendTask(t)) {
                    waiting = t;
                }
            }
        }
        assertNotNull("the failed send waits before its retry", waiting);
        // Nothing may arrive while offline.
        assertEquals(0, server.received(EV + "login").size());

        // The network comes back before the wait is cut short, so the resend succeeds.
        shadowOf(cm).setActiveNetworkInfo(online);
        waiting.interrupt();  // ends the wait early
        assertEquals("u-7", bodies("login", 1).get(0).get("memberId").getAsString());
    }

    private static boolean inSendTask(Thread t) {
        for (StackTraceElement e : t.getStackTrace()) {
            // A thread counts as a send task when any of its frames belongs to a nested class of
            // app.analytics.RequestTasks.
            if (e.getClassName().startsWith("app.analytics.RequestTasks$")) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> bodies(String event, int n) throws InterruptedException {
        // Polls until at least n requests arrive; the exact count check below also fails on extra
        // ones.
        for (int i = 0; i < 100 && server.received(EV + event).size() < n; i++) {
            Thread.sleep(50);
        }
        List<JsonObject> out = new ArrayList<>();
        for (StandInServer.Exchange e : server.received(EV + event)) {
            // Every event must be sent as a POST.
            assertEquals("POST", e.method);
            out.add(JsonParser.parseString(e.bodyText()).getAsJsonObject());
        }
        assertEquals(n, out.size());
        return out;
    }

    private Intent startedActivity() throws InterruptedException {
        // Checks once before sleeping, since the activity may already have been started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(50);
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the browser sync was opened", intent);
        return intent;
    }
}
