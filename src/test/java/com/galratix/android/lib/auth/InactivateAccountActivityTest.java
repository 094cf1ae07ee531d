/*
 * Drives the account-withdrawal screen by hand. withdraw starts InactivateAccountActivity, the
 * test builds that activity from the started intent, and then it calls the page's WebViewClient
 * methods directly instead of loading real pages. It checks four things: the settings page opens
 * through the signed-in redirect with a session cookie and request header; navigation stays on the
 * settings pages; a failing sub-resource is ignored; and reaching the completion URL reports
 * success, logs out and finishes the activity.
 */
package com.galratix.android.lib.auth;

import static com.galratix.android.lib.auth.AuthTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratix.android.lib.auth.model.InactivateError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AuthGatewayRoutes;

@RunWith(RobolectricTestRunner.class)
public class InactivateAccountActivityTest {

    @Test
    public void withdrawLoadsTheSettingsPageSignedInAndLogsOutOnCompletion() {
        Context context = AuthTestSupport.init();
        DMMAuthSDK sdk = new DMMAuthSDK(context);
        AuthTestSupport.login(sdk);
        final Object[] result = new Object[1];
        sdk.withdraw(true, new InactivateAccountListener() {
            public void onSuccess() {
                result[0] = "success";
            }

            public void onCancel(InactivateCancelReason reason) {
                result[0] = reason;
            }

            public void onFailure(InactivateError error) {
                result[0] = error;
            }
        });
        // withdraw only starts the activity. Robolectric records the intent, and the test has to
        // create the activity from it.
        InactivateAccountActivity activity = Robolectric.buildActivity(InactivateAccountActivity.class,
                shadowOf((Application) context).getNextStartedActivity()).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        // The page is loaded only after the session call answers, so the looper is pumped until a
        // load has been recorded.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);

        String page = "https://accounts.service.example/settings/inactivate/";
        assertEquals("https://www.service.example/my/-/through/?path=" + Uri.encode(page), shadowOf(web).getLastLoadedUrl());
        // The secure id is read from the cookie the activity set for the host before loading the
        // page.
        String secureId = CookieManager.getInstance().getCookie("https://www.service.example").replace("secid=", "");
        assertEquals(AuthTestSupport.SERVER.received(AuthGatewayRoutes.SESSION).size(), 1);
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("SMARTPHONE_REQ_INTS"));
        assertFalse(secureId.isEmpty());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // URLs under the settings page stay in the web view; a URL on another host is taken out of
        // it.
        assertFalse(client.shouldOverrideUrlLoading(web, page + "reason"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        // a missing image on the page does not end the flow
        client.onReceivedError(web, AuthTestSupport.request(page + "logo.png", false), AuthTestSupport.error());
        assertNull(result[0]);
        // The completion URL is noticed on a history update. This call alone reports success, logs
        // out and finishes the activity.
        client.doUpdateVisitedHistory(web, page + "complete", false);

        assertEquals("success", result[0]);
        assertFalse(sdk.isAuthorized());
        assertTrue(activity.isFinishing());
    }
}
