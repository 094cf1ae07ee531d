/*
 * Shared fixture for the auth tests: one StandInServer per JVM serves the gateway routes for
 * client-1, and init builds a Config with the same client id, secret, redirect and id-token key so
 * the codes and id tokens it issues check out. Each test calls init first. That re-initializes the
 * SDK, cancels anything AuthActivityObserver still holds and clears the server's recorded
 * requests, so request lists read by index hold only that test's calls. Async SDK calls report
 * through a Result listener and are waited on with await, which pumps the main looper. request and
 * error build WebView objects for calling a WebViewClient directly.
 */
package com.galratix.android.lib.auth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.HttpError;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.AuthGatewayRoutes;
import stubs.LoginRoutes;
import stubs.StandInServer;

/** Config, stand-in gateway and looper waiting shared by the auth tests. */
final class AuthTestSupport {
    static final String REDIRECT = "gamesdk://auth-callback";
    /**
     * Started once when the class loads and shared by every test that uses it. The route arguments
     * must match the Config built in init, or issued codes and id tokens would not verify.
     */
    static final StandInServer SERVER = StandInServer.start()
            .route(new AuthGatewayRoutes("client-1", "secret-1", REDIRECT, "id-token-key"));

    /** Result of one token request. */
    static final class Result implements TokenEventListener {
        String token;
        HttpError error;
        TokenEventCancelReason cancel;

        /**
         * True once any one of the three callbacks has fired. A Result records a single request,
         * so tests make a new one for each call.
         */
        boolean done() {
            return token != null || error != null || cancel != null;
        }

        public void onStartPublishToken() {
        }

        public void onCompleteLogin(String token) {
            this.token = token;
        }

        public void onFailedLogin(HttpError error) {
            this.error = error;
        }

        public void onCancelLogin(TokenEventCancelReason reason) {
            this.cancel = reason;
        }
    }

    static Context init() {
        Context context = RuntimeEnvironment.getApplication();
        DMMAuthSDK.init(new Config("client-1", "secret-1", REDIRECT, "id-token-key", "games",
                context.getPackageName(), "resume.LoginActivity", 10000, 10000, false, true,
                Collections.singletonList(WebPageOption.SNS_AUTH_LINK), true, true, null));
        // Cancels whatever the observer still holds from an earlier test before this test starts.
        AuthActivityObserver.INSTANCE.cancel();
        SERVER.clearReceived();
        return context;
    }

    /** Runs the main looper until the condition holds (HttpClient answers on the main looper). */
    static void await(BooleanSupplier condition) {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds in all, because
        // answers come from other threads and are posted to the main looper. The final assert
        // fails the test rather than returning with the condition unmet.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A code of the accounts login page for a test account. */
    static String code() {
        return AuthGatewayRoutes.code(LoginRoutes.account("auth@example.com", "pw", true));
    }

    /** Logs in with an authorization code (code → token → exchange) and returns the access token. */
    static String login(DMMAuthSDK sdk) {
        Result result = new Result();
        // The token is null if the request fails or is cancelled, since await only waits for done.
        sdk.issueAccessToken(code(), result);
        await(result::done);
        return result.token;
    }

    /** A web view request for the URL, of the page itself or of one of its resources. */
    static WebResourceRequest request(String url, boolean mainFrame) {
        // Only the URL and the main-frame flag vary. Tests pass mainFrame false to model one of
        // the page's resources failing rather than the page itself.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** The web view's error for a host that does not resolve. */
    static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }

    private AuthTestSupport() {
    }
}
