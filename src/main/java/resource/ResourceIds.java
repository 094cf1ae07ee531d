/*
 * Exposes the Android string resource id for the web view title as a constant.
 */
package resource;

import com.galratix.games.android.R;

public final class ResourceIds {
    public static final int webViewTitle;

    static {
        webViewTitle = R.string.web_view_title;
    }
}
