/*
 * Reports the identity of the app that hosts the SDK, read from the given Context.
 */
package appinfo;

import android.content.Context;

/**
 * The host app that runs the SDK.
 */
public final class AppInfo {
    private AppInfo() {
    }

    /** The host app's id: its package name. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
