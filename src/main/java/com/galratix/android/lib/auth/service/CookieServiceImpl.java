/*
 * Manages session cookies in the process-wide WebView CookieManager for four fixed hosts, two
 * under each of two domains. renewalCookie reads each host's cookie string, wipes every cookie,
 * then writes back only session-related pairs; setDMMSession writes a secid cookie built from a
 * SessionID to all four hosts; showLog reads the same four hosts again. All cookie state lives in
 * CookieManager, not in this object.
 */
package com.galratix.android.lib.auth.service;

import android.content.Context;
import android.webkit.CookieManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.galratix.android.lib.auth.model.SessionID;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class CookieServiceImpl implements CookieService {

    public static final Companion Companion = new Companion(null);
    private static final String tag = CookieServiceImpl.class.getSimpleName();

    private final Context context;

    public CookieServiceImpl(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Removes cookies for every host, not just the four handled here, then flushes so the removal
     * also reaches persistent storage.
     */
    private final void clearAllCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    private final void noOp() {
    }

    /**
     * セッション関連のCookieだけを取り出し、指定URLに設定し直す
     */
    private final void setFilteredCookies(String cookies, String url) {
        // Does nothing for an empty string or one without ';', so a cookie string holding a single
        // pair such as secid=x is not written back at all.
        if ((cookies.length() == 0) == false && StringsKt.contains(cookies, ";", false)) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Splitting "a=1; secid=x; b=2" on ';' gives "a=1", " secid=x" and " b=2"; the leading
            // spaces stay on the parts passed to setCookie.
            String[] parts = new Regex(";").split(cookies, 0).toArray(new String[0]);
            Collection filtered = new ArrayList();
            for (String part : parts) {
                // Matching is a case-sensitive substring test, so has_althash= parts are already
                // caught by althash=, and any name ending in one of these markers, such as
                // xsecid=, is kept as well.
                if (StringsKt.contains(part, "secid=", false) || StringsKt.contains(part, "althash=", false) || StringsKt.contains(part, "has_althash=", false) || StringsKt.contains(part, "INT_SESID=", false) || StringsKt.contains(part, "INT_SESID_SECURE=", false) || StringsKt.contains(part, "login_session_id=", false) || StringsKt.contains(part, "login_secure_id=", false)) {
                    filtered.add(part);
                }
            }
            Iterator it = filtered.iterator();
            while (it.hasNext()) {
                // Each kept pair is set as a bare name=value for this URL, so domain or secure
                // attributes of the original cookie are not restored.
                cookieManager.setCookie(url, (String) it.next());
            }
            cookieManager.flush();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void renewalCookie() {
        noOp();
        // All four strings are read before clearAllCookies runs, since the clear would erase what
        // is to be restored; getCookie gives null for a host with no cookies, and the checks below
        // skip those hosts.
        String wwwCookie = CookieManager.getInstance().getCookie("https://www.service.example");
        String accountsCookie = CookieManager.getInstance().getCookie("https://accounts.service.example");
        String wwwJpCookie = CookieManager.getInstance().getCookie("https://www.service-jp.example");
        String accountsJpCookie = CookieManager.getInstance().getCookie("https://accounts.service-jp.example");
        clearAllCookies();
        if (wwwCookie != null) {
            setFilteredCookies(wwwCookie, "https://www.service.example");
        }
        if (accountsCookie != null) {
            setFilteredCookies(accountsCookie, "https://accounts.service.example");
        }
        if (wwwJpCookie != null) {
            setFilteredCookies(wwwJpCookie, "https://www.service-jp.example");
        }
        if (accountsJpCookie != null) {
            setFilteredCookies(accountsJpCookie, "https://accounts.service-jp.example");
        }
    }

    @Override
    public void setDMMSession(SessionID session) {
        Intrinsics.checkNotNullParameter(session, "sessionID");
        CookieManager cookieManager = CookieManager.getInstance();
        // Enables cookie acceptance for the whole CookieManager before any cookie is written.
        cookieManager.setAcceptCookie(true);

        String secureId = session.getSecureId();
        // For secure id abc this builds "secid=abc; domain=.service.example; secure"; the
        // leading-dot domain extends the cookie to subdomains, and secure limits it to HTTPS.
        String wwwCookie = String.format("secid=%s; domain=.service.example; secure", secureId);
        Intrinsics.checkNotNullExpressionValue(wwwCookie, "format(this, *args)");
        cookieManager.setCookie("https://www.service.example", wwwCookie);

        // The same string as for the www host; setting it under both URLs covers both hosts of
        // that domain.
        String accountsCookie = String.format("secid=%s; domain=.service.example; secure", secureId);
        Intrinsics.checkNotNullExpressionValue(accountsCookie, "format(this, *args)");
        cookieManager.setCookie("https://accounts.service.example", accountsCookie);

        String wwwJpCookie = String.format("secid=%s; domain=.service-jp.example; secure", secureId);
        Intrinsics.checkNotNullExpressionValue(wwwJpCookie, "format(this, *args)");
        cookieManager.setCookie("https://www.service-jp.example", wwwJpCookie);

        String accountsJpCookie = String.format("secid=%s; domain=.service-jp.example; secure", secureId);
        Intrinsics.checkNotNullExpressionValue(accountsJpCookie, "format(this, *args)");
        cookieManager.setCookie("https://accounts.service-jp.example", accountsJpCookie);
        // One flush after all four writes persists them together.
        cookieManager.flush();
    }

    @Override
    public void showLog() {
        // Reads the same four hosts as renewalCookie; a host with no cookies gives null, which
        // StringBuilder.append writes as the text "null".
        String wwwCookie = CookieManager.getInstance().getCookie("https://www.service.example");
        String accountsCookie = CookieManager.getInstance().getCookie("https://accounts.service.example");
        String wwwJpCookie = CookieManager.getInstance().getCookie("https://www.service-jp.example");
        String accountsJpCookie = CookieManager.getInstance().getCookie("https://accounts.service-jp.example");
        StringBuilder wwwLog = new StringBuilder();
        wwwLog.append("www.service.example Cookie:");
        wwwLog.append(wwwCookie);
        StringBuilder accountsLog = new StringBuilder();
        accountsLog.append("accounts.service.example Cookie:");
        accountsLog.append(accountsCookie);
        StringBuilder wwwJpLog = new StringBuilder();
        wwwJpLog.append("www.service-jp.example Cookie:");
        wwwJpLog.append(wwwJpCookie);
        StringBuilder accountsJpLog = new StringBuilder();
        accountsJpLog.append("accounts.service-jp.example Cookie:");
        accountsJpLog.append(accountsJpCookie);
    }
}
