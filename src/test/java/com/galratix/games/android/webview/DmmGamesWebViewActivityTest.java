/*
 * Robolectric tests open the web view activity with intent extras (page URL, mode, ids, title,
 * timeout, version). They check the URL it loads, its cookies and headers, how links are handled,
 * the result it finishes with, the user-id listener and the loading timeout panel. The `open`
 * helper builds and sets up the activity. The `js` helper calls the JavaScript interface
 * registered as "dmm" the way a page would, then idles the main looper so the work it posts runs.
 * The result listener is static, so tearDown clears it to keep one test's listener out of the
 * next.
 */
package com.galratix.games.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import service.MessageIds;
import service.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesWebViewActivityTest {

    /**
     * Tests that do not exercise the load timeout pass -1.
     */
    private static DmmGamesWebViewActivity open(String pageUrl, String mode, long timeoutMillis) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DmmGamesWebViewActivity.class)
                .putExtra("bundlePageUrl", pageUrl)
                .putExtra("bundleDevelopmentMode", mode)
                .putExtra("bundleUniqueId", "u-42")
                .putExtra("bundleSecureId", "s-99")
                .putExtra("bundlePageTitle", "Checkout")
                .putExtra("bundleTimeoutMillis", timeoutMillis)
                .putExtra("bundleSdkVersion", "3.1.0");
        // setup() runs the activity to resumed; the tests read getLastLoadedUrl straight after, so
        // the first page load has happened by then.
        return Robolectric.buildActivity(DmmGamesWebViewActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(ViewIds.webView));
    }

    private static void js(Activity activity, String command, String json) {
        ((JsCommandBridge) web(activity).getJavascriptInterface("dmm")).executeCommand(command, json);
        // Runs what the command posted to the main thread, such as finishing or calling the
        // listener, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        DmmGamesWebViewActivity.setResultListener(null);
    }

    @Test
    public void opensTheResolvedPageWithSessionCookiesAndHeaders() {
        // In sandbox mode, a relative path is resolved against the sandbox pages host and its
        // query is kept.
        DmmGamesWebViewActivity activity = open("/pay/start?t=7", "sandbox", -1);
        ShadowWebView web = web(activity);
        assertEquals("https://pages.sandbox-gamestore.example/pay/start?t=7", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        // The version in this header comes from the bundleSdkVersion extra.
        assertTrue(headers.get("NATIVE_APP_TYPE").contains(" SDK 3.1.0 Android "));
        assertFalse(headers.get("SMARTPHONE_APP").isEmpty());
        String cookies = CookieManager.getInstance().getCookie("https://pages.sandbox-gamestore.example/pay");
        // The unique and secure ids from the extras become uid and secid cookies on the pages
        // host.
        assertTrue(cookies, cookies.contains("uid=u-42") && cookies.contains("secid=s-99"));
        assertEquals("Checkout", ((TextView) activity.findViewById(ViewIds.titleText)).getText().toString());

        // No mode: the live site; a full page URL is loaded as given.
        activity = open("https://pay.elsewhere.example/p?x=1", null, -1);
        assertEquals("https://pay.elsewhere.example/p?x=1", web(activity).getLastLoadedUrl());
        // With no mode, the cookies go to the live pages host even though the page itself is on
        // another host.
        cookies = CookieManager.getInstance().getCookie("https://pages.gamestore.example/");
        assertTrue(cookies, cookies.contains("secid=s-99"));
    }

    @Test
    public void onlyLinksOnThePagesOriginLoadInTheView() {
        DmmGamesWebViewActivity activity = open("https://pay.elsewhere.example/p", "service", -1);
        WebView webView = activity.findViewById(ViewIds.webView);
        ShadowWebView web = shadowOf(webView);
        // True means the client handles the link itself; a link on the page's own origin is loaded
        // into the view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://pay.elsewhere.example/next"));
        assertEquals("https://pay.elsewhere.example/next", web.getLastLoadedUrl());

        // A link to another origin still returns true, but the view does not load it; it goes out
        // as an ACTION_VIEW intent instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/page"));
        assertEquals("https://pay.elsewhere.example/next", web.getLastLoadedUrl());
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/page", outside.getDataString());
    }

    @Test
    public void closeFinishesWithThePageResult() {
        // Each case pairs the close argument with the string stored in the result extra; numeric
        // exit codes come back as "0.0" and "3.0", so they are parsed and formatted as doubles.
        String[][] cases = {
                {"{\"response_code\":\"ok\",\"order\":\"A1\"}", "ok"},
                {"{\"response_code\":\"cancel\",\"order\":\"A1\"}", "cancel"},
                {"{\"exit_code\":0,\"order\":\"A1\"}", "0.0"},
                {"{\"exit_code\":3,\"order\":\"A1\"}", "3.0"},
        };
        // In these cases, response_code "ok" and exit_code 0 give RESULT_OK, and "cancel" or 3
        // give RESULT_CANCELED.
        int[] expected = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int i = 0; i < cases.length; i++) {
            DmmGamesWebViewActivity activity = open("https://pay.elsewhere.example/p", "service", -1);
            js(activity, "close", cases[i][0]);
            ShadowActivity shadow = shadowOf(activity);
            assertTrue(activity.isFinishing());
            assertEquals(cases[i][0], expected[i], shadow.getResultCode());
            Intent data = shadow.getResultIntent();
            // Other fields of the close argument, such as order, are copied into the result intent
            // as string extras.
            assertEquals("A1", data.getStringExtra("order"));
            // The first two cases carry response_code and the last two carry exit_code.
            String key = i < 2 ? "response_code" : "exit_code";
            assertEquals(cases[i][1], data.getStringExtra(key));
        }

        // The close button cancels without data.
        DmmGamesWebViewActivity activity = open("https://pay.elsewhere.example/p", "service", -1);
        // The close button finishes with RESULT_CANCELED and sets no result intent.
        activity.findViewById(ViewIds.closeButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void setUserIdReachesTheListenerOnce() {
        List<String> ids = new ArrayList<>();
        DmmGamesWebViewActivity.setResultListener(ids::add);
        DmmGamesWebViewActivity activity = open("https://pay.elsewhere.example/register", "service", -1);
        // An empty user id does not reach the listener.
        js(activity, "setUserId", "{\"user_id\":\"\"}");
        assertEquals(List.of(), ids);
        js(activity, "setUserId", "{\"user_id\":\"1001\"}");
        // Only the first non-empty id reaches the listener; the later one is ignored.
        js(activity, "setUserId", "{\"user_id\":\"1002\"}");
        assertEquals(List.of("1001"), ids);
        // Setting the id clears the view's history and leaves the activity open.
        assertTrue(web(activity).wasClearHistoryCalled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressBarAndLoadTimeoutRetryPanel() {
        // A 5000 ms load timeout drives the retry panel part of this test.
        DmmGamesWebViewActivity activity = open("https://pay.elsewhere.example/p", "service", 5000);
        WebView webView = activity.findViewById(ViewIds.webView);
        ShadowWebView web = shadowOf(webView);
        View panel = activity.findViewById(ViewIds.loadingView);

        // A page that finishes in time leaves the panel hidden.
        ProgressBar progress = activity.findViewById(ViewIds.progressBar);
        // The client callbacks are called directly, standing in for a real page load.
        web.getWebViewClient().onPageStarted(webView, "https://pay.elsewhere.example/p", null);
        web.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        web.getWebViewClient().onPageFinished(webView, "https://pay.elsewhere.example/p");
        assertEquals(View.GONE, progress.getVisibility());
        // Idling past the timeout after the page finished leaves the panel hidden, so finishing
        // the load stops the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(View.GONE, panel.getVisibility());

        // A load that never finishes: at 4000 ms the panel is still hidden, and it appears once
        // the full 5000 ms has passed.
        web.getWebViewClient().onPageStarted(webView, "https://pay.elsewhere.example/p", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(activity.getString(MessageIds.titleText),
                ((TextView) activity.findViewById(ViewIds.loadingTitleText)).getText().toString());
        assertEquals(activity.getString(MessageIds.bodyText),
                ((TextView) activity.findViewById(ViewIds.loadingBodyText)).getText().toString());

        // Retry hides the panel and reloads the page exactly once.
        activity.findViewById(ViewIds.retryButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1, web.getReloadInvocations());
    }
}
