/*
 * Writes and clears cookies in the Android WebView cookie store for subclasses that persist a
 * session. setCookie builds a header-style string from a name=value pair, a domain attribute and
 * optional secure and httpOnly flags. It passes that string to CookieManager and then calls
 * syncCookies. The legacy CookieSyncManager calls run only when syncEnabled is true, and the
 * static initializer sets it to false.
 */
package app.cookie;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public abstract class CookieHelper {
    private static final boolean syncEnabled;

    static {
        syncEnabled = false;
    }

    private static String buildCookieString(String name, String value, String domain, boolean isSecure, boolean isHttpOnly) {
        final StringBuilder cookieEntry = new StringBuilder();
        // With name sid, value abc, domain host and both flags set, the result is "sid=abc;
        // domain=host; secure; httpOnly".
        cookieEntry.append(name).append('=').append(value);

        cookieEntry.append(';').append(" domain=").append(domain);

        if (isSecure) {
            cookieEntry.append("; secure");
        }

        if (isHttpOnly) {
            cookieEntry.append("; httpOnly");
        }

        return cookieEntry.toString();
    }

    public abstract void saveSession(Context context, String uniqueId, String secureId);

    protected static void syncCookies() {
        if (syncEnabled) {
            CookieSyncManager.getInstance().sync();
        }
    }

    protected static CookieManager getCookieManager(Context context) {
        // A null context yields null instead of a manager.
        if (context == null) {
            return null;
        }

        final CookieManager manager = CookieManager.getInstance();

        if (syncEnabled) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            manager.removeExpiredCookie();
        }

        manager.setAcceptCookie(true);

        return manager;
    }

    protected static void setCookie(Context context, String baseUrl, String name, String value, String domain, boolean isSecure, boolean isHttpOnly) {
        // Returns without writing when the context or value is null, so a null value never
        // replaces an existing cookie.
        if (context == null || value == null) {
            return;
        }

        getCookieManager(context).setCookie(baseUrl, buildCookieString(name, value, domain, isSecure, isHttpOnly));
        syncCookies();
    }

    protected void clearCookies(Context context) {
        final CookieManager manager = getCookieManager(context);
        // Removes both persistent and session cookies, then flush writes the cleared store to
        // storage before the legacy sync step.
        manager.removeAllCookies(null);
        manager.removeSessionCookies(null);
        manager.flush();
        syncCookies();
    }
}
