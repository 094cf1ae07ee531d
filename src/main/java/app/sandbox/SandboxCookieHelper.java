/*
 * Stores a login's two ids as cookies on the sandbox web domain, using the CookieHelper base.
 */
package app.sandbox;

import android.content.Context;

import app.cookie.CookieHelper;

/**
 * Writes the signed-in session cookies for the sandbox web domain.
 */
public class SandboxCookieHelper extends CookieHelper {
    private static final String BASE_URL = "https://pages.sandbox-gamestore.example";
    private static final String DOMAIN = ".sandbox-gamestore.example";

    /** Called as saveSession(context, uniqueId, secureId). */
    @Override
    public void saveSession(Context context, String uniqueId, String secureId) {
        setCookie(context, BASE_URL, "uid", uniqueId, DOMAIN, true, false);
        // Differs from the uid cookie only in the last flag, which is true here; both cookies
        // share the URL, the domain and the earlier flag.
        setCookie(context, BASE_URL, "secid", secureId, DOMAIN, true, true);
    }
}
