/*
 * Drives AuthActivity through the flows the SDK starts: browser login whose redirect carries a
 * code, login and registration in the WebView, the continue link, a callback arriving in a new
 * screen, and the cancel reasons. Each launch lets the SDK start the screen, then builds the
 * activity from the intent it sent, so the extras match real use. The shared listener stores its
 * latest outcome in result, and await polls until the asynchronous token exchange posts one.
 */
package com.galratix.android.lib.auth;

import static com.galratix.android.lib.auth.AuthTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratix.android.lib.auth.listener.AuthWebViewListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.service.ConfigService;
import com.galratix.android.lib.auth.view.AuthWebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    /**
     * One slot holds the latest outcome: a token String, an HttpError or a TokenEventCancelReason.
     * An array lets the anonymous listener write it, and each new outcome overwrites the last.
     */
    private final Object[] result = new Object[1];
    private final AuthenticationListener listener = new AuthenticationListener() {
        public void onSuccess(String accessToken) {
            result[0] = accessToken;
        }

        public void onFailure(HttpError error) {
            result[0] = error;
        }

        public void onCancel(TokenEventCancelReason reason) {
            result[0] = reason;
        }
    };

    /** Starts the screen as DMMAuthSDK asks for it, with the intent the SDK sent. */
    private ActivityController<AuthActivity> launch(boolean register, boolean forceWebView) {
        Context context = AuthTestSupport.init();
        DMMAuthSDK sdk = new DMMAuthSDK(context);
        if (register) {
            sdk.launchRegisterScreen(true, listener);
        } else if (forceWebView) {
            sdk.launchLoginScreenForIntent(true, listener);
        } else {
            sdk.launchLoginScreen(true, listener);
        }
        // The SDK starts the screen from the application context, so its intent is read from the
        // application's shadow; setup then creates, starts and resumes the activity with that
        // intent.
        Intent sent = shadowOf((Application) context).getNextStartedActivity();
        return Robolectric.buildActivity(AuthActivity.class, sent).setup();
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void loginOpensTheBrowserAndTheRedirectBringsTheToken() {
        ActivityController<AuthActivity> screen = launch(false, false);
        // The screen hands login to an external browser, whose data string is the login URL with
        // the client id and the snslogin parts parameter.
        Intent browser = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("https://accounts.service.example/app/service/login/password/=/channel=games"
                + "?client_id=client-1&parts=snslogin", browser.getDataString());

        // newIntent delivers the redirect to the running screen, as the browser would when
        // returning to the app; the code is exchanged asynchronously, hence await.
        screen.newIntent(view(AuthTestSupport.REDIRECT + "?code=" + AuthTestSupport.code()));
        await(() -> result[0] != null);

        // An access token beginning AT. arrives, and the screen closes itself after success.
        assertTrue(((String) result[0]).startsWith("AT."));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void forcedLoginWithoutACustomTabsBrowserRunsInTheWebView() {
        // launchLoginScreenForIntent forces the WebView path, so the login page loads in the auth
        // WebView instead of a browser.
        AuthActivity activity = launch(false, true).get();
        WebView web = activity.findViewById(R.id.auth_web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/app/service/login/password/"));
    }

    @Test
    public void registerRunsInTheWebViewWhichRedeemsTheRedirectCode() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://www.service.example", "secid=s1");
        cookies.setCookie("https://www.service.example", "tracking=t1");
        AuthActivity activity = launch(true, false).get();
        // Two cookies were set on the service domain; after the register screen starts only secid
        // remains, so starting the screen removed the tracking cookie.
        assertEquals("secid=s1", cookies.getCookie("https://www.service.example").trim());

        WebView web = activity.findViewById(R.id.auth_web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "https://accounts.service.example/app/welcome/signup/email/=/channel=games?client_id=client-1"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // a page that only names the redirect URI is no callback
        assertFalse(client.shouldOverrideUrlLoading(web,
                "https://other.example/?next=" + AuthTestSupport.REDIRECT + "&code=" + AuthTestSupport.code()));
        // a mail link without a mail app leaves the screen as it is
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent no
        // activity handles. Returning true here shows the client caught that and still kept the
        // WebView from loading the mailto URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@service.example"));

        // A URL that starts with the redirect URI and carries a code is taken as the callback, and
        // the client redeems the code for a token.
        client.shouldOverrideUrlLoading(web, AuthTestSupport.REDIRECT + "?code=" + AuthTestSupport.code());
        await(() -> result[0] != null);
        assertTrue(((String) result[0]).startsWith("AT."));
    }

    @Test
    public void theWebViewReportsEachPageAgainAfterAFailedOne() {
        Context context = AuthTestSupport.init();
        List<String> events = new ArrayList<>();
        // Builds the WebView client directly with a recording listener; only the three load
        // callbacks matter here, and the rest are left empty.
        AuthWebViewClient client = new AuthWebViewClient(context, new DMMAuthSDK(context),
                ConfigService.INSTANCE.getConfig(), new AuthWebViewListener() {
                    public void onWebViewLoadStart(String url) {
                        events.add("start " + url);
                    }

                    public void onWebViewLoadSuccess(String url) {
                        events.add("success " + url);
                    }

                    public void onWebViewLoadFail(int errorCode, String description, String failingUrl) {
                        events.add("fail " + failingUrl);
                    }

                    public void onStartPublishToken() {
                    }

                    public void onCompleteLogin(String token) {
                    }

                    public void onCancelLogin(TokenEventCancelReason reason) {
                    }

                    public void onFailedLogin(HttpError error) {
                    }
                });
        WebView web = new WebView(context);
        String first = "https://accounts.service.example/a";
        String next = "https://accounts.service.example/b";
        client.onPageStarted(web, first, null);
        // The error arrives between the start and finish of the first page, so that page's finish
        // must report no success.
        client.onReceivedError(web, AuthTestSupport.request(first, true), AuthTestSupport.error());
        client.onPageFinished(web, first);
        client.onPageStarted(web, next, null);
        client.onPageFinished(web, next);

        // The next page reports start and success normally, so the failure state lasts only for
        // the page that failed.
        assertEquals(Arrays.asList("start " + first, "fail " + first, "start " + next, "success " + next), events);
    }

    @Test
    public void aCallbackIntoAFreshScreenIsHandedToTheResumeActivity() {
        AuthTestSupport.init();
        // The activity is built straight from a redirect VIEW intent with no SDK launch behind it,
        // as when the system opens a new screen for the callback.
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class,
                view(AuthTestSupport.REDIRECT + "?code=c3")).setup().get();

        Intent resume = shadowOf(activity).getNextStartedActivity();
        assertEquals("resume.LoginActivity", resume.getComponent().getClassName());
        assertEquals("c3", resume.getStringExtra(DMMAuthSDK.KEY_DMM_AUTH_CODE));
        // CLEAR_TOP with SINGLE_TOP brings an existing login activity forward to take the code
        // instead of stacking a new one on top.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, resume.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aContinueLinkToThePasswordPageOpensItInTheWebView() {
        ActivityController<AuthActivity> screen = launch(false, false);
        String page = "https://accounts.service-jp.example/app/service/login/password?x=1";
        // The target page travels URL-encoded in the path parameter; the WebView must load it
        // decoded and unchanged, query included.
        screen.newIntent(view("gamesdk://authsdk-continue?path=" + Uri.encode(page)));

        WebView web = screen.get().findViewById(R.id.auth_web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cancelReasons() {
        // Pausing and resuming with no callback in between, as when the user comes back from the
        // browser without finishing, cancels with USER_OPERATION.
        launch(false, false).pause().resume();
        assertEquals(TokenEventCancelReason.USER_OPERATION, result[0]);

        // Each launch builds a fresh screen reporting to the same listener, so each assertion
        // reads the newest outcome. A link whose host is neither the redirect host nor the
        // continue host cancels with UNKNOWN_HOST.
        launch(false, false).newIntent(view("gamesdk://elsewhere?code=c4"));
        assertEquals(TokenEventCancelReason.UNKNOWN_HOST, result[0]);

        // A continue link whose path points to an outside host is refused with the same reason.
        launch(false, false).newIntent(view("gamesdk://authsdk-continue?path=" + Uri.encode("https://other.example/")));
        assertEquals(TokenEventCancelReason.UNKNOWN_HOST, result[0]);

        // A continue link with no path parameter cancels with NO_REDIRECT_PATH, and so does one
        // that carries other parameters only.
        launch(false, false).newIntent(view("gamesdk://authsdk-continue"));
        assertEquals(TokenEventCancelReason.NO_REDIRECT_PATH, result[0]);

        launch(false, false).newIntent(view("gamesdk://authsdk-continue?skip_auto_login=true"));
        assertEquals(TokenEventCancelReason.NO_REDIRECT_PATH, result[0]);

        AuthTestSupport.init();
        // The listener is registered with the observer directly, and the screen is built from an
        // empty intent that carries no request, which cancels with REQUEST_IS_NULL.
        AuthActivityObserver.INSTANCE.observe(listener);
        Robolectric.buildActivity(AuthActivity.class, new Intent()).setup();
        assertEquals(TokenEventCancelReason.REQUEST_IS_NULL, result[0]);
    }
}
