/*
 * Robolectric tests run a TermsReAgreementController against a StandInServer routed with
 * TermsRoutes, checking the revised-terms dialog, the agreement request it sends, its retries and
 * a network failure. Each test starts the fetch on a single-thread executor and polls the main
 * looper until a dialog shows. It then clicks through the dialog's pages and waits on a semaphore
 * that the controller's finish callback releases. The server's request log is cleared before each
 * test, so every count of received requests covers only that test.
 */
package com.galratix.games.android.terms;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import stubs.StandInServer;
import stubs.StoreApiRoutes;
import stubs.TermsRoutes;
import termsui.Ids;

@RunWith(RobolectricTestRunner.class)
public class TermsReAgreementControllerTest {
    /**
     * Stands in for the login executor, so the fetch runs off the main thread; what it posts back
     * runs only when a helper idles the main looper.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Starts with no permits; each finish callback adds one and awaitFinished takes one, so a
     * permit left over means the callback ran more than once.
     */
    private final Semaphore finished = new Semaphore(0);
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() {
        // Clearing the log makes received() return only this test's requests.
        server = StandInServer.start().route(new TermsRoutes());
        server.clearReceived();
        // setup() brings the activity up to resumed, so it can host the dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As LoginActivity's SessionTask calls it, on the login executor. */
    private void fetchTermsAndShow(String user) {
        // The token is built from the user, so "user-a" must be sent as "Bearer token-user-a".
        new TermsReAgreementController(user, "token-" + user, false)
                .fetchTermsAndShow(activity, executor, finished::release);
    }

    private Dialog awaitDialog() throws InterruptedException {
        // Polls for up to 10 seconds in 20 ms steps, running pending main-looper work on each
        // pass, since the dialog is shown from there after the background fetch.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no terms dialog");
    }

    private void awaitFinished() throws InterruptedException {
        // Waits up to 10 seconds for a single finish callback, then idles the looper so
        // main-thread work such as dismissing the dialog runs before the assertions.
        assertTrue("onFinished", finished.tryAcquire(10, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * One click per page; a two-term dialog needs two clicks to finish.
     */
    private static void agreePages(Dialog dialog, int pages) {
        for (int i = 0; i < pages; i++) {
            dialog.findViewById(Ids.agree_button).performClick();
        }
    }

    @Test
    public void twoTermsAgreedPageByPageAreSentOnceAndNotAskedAgain() throws Exception {
        fetchTermsAndShow("user-a");
        Dialog dialog = awaitDialog();
        assertEquals("Terms of Use (revised)", text(dialog, Ids.header_text));
        assertEquals("Agree and continue", text(dialog, Ids.agree_button));
        dialog.findViewById(Ids.agree_button).performClick();
        assertEquals("Privacy Policy (revised)", text(dialog, Ids.header_text));
        assertEquals("Agree and finish", text(dialog, Ids.agree_button));
        // Nothing is sent after the first page; the agreement goes out only once the last page is
        // agreed.
        assertTrue(server.received("/terms/agreement").isEmpty());
        dialog.findViewById(Ids.agree_button).performClick();
        awaitFinished();
        assertFalse(dialog.isShowing());

        List<StandInServer.Exchange> sent = server.received("/terms/agreement");
        assertEquals(1, sent.size());
        // Parsed JSON is compared, so whitespace and key order do not matter; both term ids travel
        // in one request.
        assertEquals(JsonParser.parseString("{\"term_ids\":[1,2]}"), JsonParser.parseString(sent.get(0).bodyText()));
        assertEquals("user-a", sent.get(0).header("open-id"));
        assertEquals("Bearer token-user-a", sent.get(0).header("Authorization"));
        assertNull(StoreApiRoutes.checkSignature(sent.get(0)));

        // The agreement was recorded: the next fetch has no terms, so the flow ends without a dialog.
        fetchTermsAndShow("user-a");
        awaitFinished();
        // The latest dialog is still the first one, which shows that the second fetch opened none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementAnsweredWith2001IsRetriedThreeTimes() throws Exception {
        // The test expects one first attempt plus three retries for this held user, four requests
        // in all, each with the same body.
        TermsRoutes.hold("user-b", 4);
        fetchTermsAndShow("user-b");
        agreePages(awaitDialog(), 2);
        awaitFinished();

        List<StandInServer.Exchange> sent = server.received("/terms/agreement");
        assertEquals(4, sent.size());
        for (StandInServer.Exchange request : sent) {
            assertEquals(sent.get(0).bodyText(), request.bodyText());
        }
        // awaitFinished took the only permit, so the flow finished exactly once despite the
        // retries.
        assertEquals(0, finished.availablePermits());
    }

    @Test
    public void networkErrorEndsTheFlow() throws Exception {
        // The default ProxySelector is JVM-wide, so it is saved here and restored in the finally
        // block to keep later tests from using the broken proxy.
        ProxySelector original = ProxySelector.getDefault();
        int closedPort;
        // Binds a free loopback port and closes it at once, leaving a port where connections are
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        final Proxy unreachable = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort));
        // Routes every URI through the closed port, so the terms fetch fails with a network error.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(unreachable);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            fetchTermsAndShow("user-c");
            awaitFinished();
        } finally {
            ProxySelector.setDefault(original);
        }
        // The fetch never reached the server, and no dialog was shown before the flow ended.
        assertTrue(server.received("/terms/re-agreement").isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
