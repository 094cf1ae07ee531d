/*
 * Builds the auth web view's user agent by appending an SDK token with its version, the app
 * package name without its leading prefix, and the app version name. Either value falls back to
 * unknown when package info cannot be read.
 */
package com.galratix.android.lib.auth.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import kotlin.text.Regex;

public final class AuthWebViewKt {
    public static final String overrideUserAgent(Context context, String baseUserAgent, String loggingTag) {
        String sdkVersion = "6.2.2";
        String packageName = "unknown";
        String packageVersionName = "unknown";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            packageVersionName = pi.versionName != null ? pi.versionName : "unknown";
            if (pi.packageName != null) {
                // Removes the fixed prefix plus any run of app. segments, so prefix.app.app.game
                // becomes game.
                packageName = new Regex("^com\\.galratix\\.(app\\.)*").replace(pi.packageName, "");
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return baseUserAgent + " DMMOpenAuth/" + sdkVersion + " " + packageName + "/" + packageVersionName;
    }
}
