/*
 * Exercises the SDK facade against the StandInServer gateway: issuing tokens from a code,
 * refreshing, logout, session ids and reading stored state. Each test gets a fresh DMMAuthSDK
 * after AuthTestSupport.init, so the server's request log holds only that test's calls. Some tests
 * edit the SDK's SharedPreferences file directly to force states that would otherwise be hard to
 * reach, such as an expiry close at hand or an id token that cannot be read.
 */
package com.galratix.android.lib.auth;

import static com.galratix.android.lib.auth.AuthTestSupport.SERVER;
import static com.galratix.android.lib.auth.AuthTestSupport.await;
import static com.galratix.android.lib.auth.AuthTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;
import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AuthGatewayRoutes;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DMMAuthSDKTest {

    private DMMAuthSDK sdk;

    @Before
    public void setUp() {
        sdk = new DMMAuthSDK(AuthTestSupport.init());
    }

    @Test
    public void codeIsExchangedForVerifiedTokensThatAreExtendedAndStored() {
        long before = System.currentTimeMillis() / 1000;
        String token = login(sdk);

        // A login makes two TOKEN calls: index 0 trades the authorization code and index 1 is the
        // exchange that follows it.
        StandInServer.Exchange issue = SERVER.received(AuthGatewayRoutes.TOKEN).get(0);
        assertTrue(issue.bodyText().contains("\"grant_type\":\"authorization_code\""));
        assertTrue(issue.bodyText().contains("\"redirect_uri\":\"gamesdk://auth-callback\""));
        assertTrue(SERVER.received(AuthGatewayRoutes.TOKEN).get(1).bodyText().contains("exchange_token"));
        assertTrue(sdk.isAuthorized());
        assertEquals(token, sdk.getAccessToken());
        // The gateway routes put the user id in the access token's second dot-separated segment,
        // so the SDK's user id must equal that segment.
        assertEquals(token.split("\\.")[1], sdk.getUserId());
        assertEquals("client-1", sdk.getIdToken().getAudience());
        // The stored expiry is 90 days (7,776,000 s) after the moment of issue. Subtracting that
        // span recovers the moment, which must fall inside the test's own run time.
        long issued = sdk.getTokenExpire() - 90 * 24 * 3600;
        assertTrue(issued >= before && issued <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void aRejectedCodeFailsWithTheGatewayErrorAndStoresNothing() {
        AuthTestSupport.Result result = new AuthTestSupport.Result();
        sdk.issueAccessToken("not a code", result);
        await(result::done);

        assertEquals(DMMOpenAPIErrorMessage.E210004, ((HttpError.ServerError) result.error).getApiError());
        assertFalse(sdk.isAuthorized());

        // An empty code is cancelled before any request is made, so the result is checked without
        // waiting.
        sdk.issueAccessToken("", result = new AuthTestSupport.Result());
        assertEquals(TokenEventCancelReason.NO_AUTH_CODE, result.cancel);
    }

    @Test
    public void refreshReplacesTheTokensWithTheNextOnes() {
        AuthTestSupport.Result result = new AuthTestSupport.Result();
        sdk.refreshAccessTokenIfNeeded(result);
        // Before any login there is nothing stored to refresh.
        assertEquals(TokenEventCancelReason.FAIL_LOAD_PREFERENCE, result.cancel);

        String first = login(sdk);
        sdk.refreshAccessTokenIfNeeded(result = new AuthTestSupport.Result());
        // A fresh token is good for 90 days, far outside the refresh margin, so no request is
        // made.
        assertEquals(TokenEventCancelReason.TOKEN_IS_IN_PERIOD, result.cancel);

        // less than the hour's margin left
        RuntimeEnvironment.getApplication().getSharedPreferences("dmmAuthSdk", 0).edit()
                .putInt("spAccessTokenExpire", (int) (System.currentTimeMillis() / 1000) + 600).commit();
        // This time the refresh does reach the gateway, so the answer has to be awaited before the
        // new token can be checked.
        sdk.refreshAccessTokenIfNeeded(result = new AuthTestSupport.Result());
        await(result::done);

        assertNotNull(result.token);
        assertFalse(result.token.equals(first));
        assertEquals(result.token, sdk.getAccessToken());
    }

    @Test
    public void logoutRevokesBothTokensAndForgetsThem() {
        String access = login(sdk);
        String refresh = sdk.getRefreshToken();
        android.webkit.CookieManager cookies = android.webkit.CookieManager.getInstance();
        cookies.setCookie("https://www.service.example", "secid=s1");
        cookies.setCookie("https://www.service.example", "other=o1");
        sdk.logout();

        assertFalse(sdk.isAuthorized());
        // Logout keeps the secid cookie and drops the host's other cookies.
        assertEquals("secid=s1", cookies.getCookie("https://www.service.example"));
        // Revocation is still running after logout returns, so the test waits until both calls are
        // recorded.
        await(() -> SERVER.received(AuthGatewayRoutes.REVOKE).size() == 2);
        // the two revoke calls run at once, so they may arrive in either order
        String both = SERVER.received(AuthGatewayRoutes.REVOKE).get(0).bodyText()
                + SERVER.received(AuthGatewayRoutes.REVOKE).get(1).bodyText();
        assertTrue(both.contains(access) && both.contains(refresh));
    }

    @Test
    public void sessionIdIsIssuedForTheSignedInUser() {
        // One slot written by whichever listener callback fires, so a single assert can tell
        // success apart from failure or cancellation.
        final Object[] out = new Object[1];
        SessionEventListener listener = new SessionEventListener() {
            public void onStartSession() {
            }

            public void onCompleteSession(SessionID id) {
                out[0] = id;
            }

            public void onFailedSession(HttpError error) {
                out[0] = error;
            }

            public void onCancelSessions(SessionEventCancelReason reason) {
                out[0] = reason;
            }
        };
        sdk.issueSessionID(listener);
        // With no signed-in user the cancel arrives synchronously, before any request is made.
        assertEquals(SessionEventCancelReason.NO_USER_ID, out[0]);

        String token = login(sdk);
        out[0] = null;
        sdk.issueSessionID(listener);
        await(() -> out[0] != null);

        assertTrue(out[0] instanceof SessionID);
        // The session call sends the access token from login as a bearer token.
        assertEquals("Bearer " + token, SERVER.received(AuthGatewayRoutes.SESSION).get(0).header("Authorization"));
    }

    @Test
    public void anUnreadableStoredIdTokenReadsAsSignedOut() {
        login(sdk);
        // Replaces only the stored id token with one the SDK cannot parse. The access token stays,
        // yet the SDK must report signed out and no user id.
        RuntimeEnvironment.getApplication().getSharedPreferences("dmmAuthSdk", 0).edit()
                .putString("spIdToken", "e30.bm90IGpzb24.c2ln").commit();

        assertFalse(sdk.isAuthorized());
        assertNull(sdk.getUserId());
    }
}
