/*
 * Picks an installed browser that also offers the Custom Tabs service. It builds one http VIEW
 * intent and lists the activities that handle it under three query flags in turn. For each list it
 * asks findCustomTabsService for the first entry whose package resolves that service. The first
 * match is returned, and null means no browser qualifies under any flag.
 */
package com.galratix.android.lib.auth;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CustomTabsResolver {
    public static final CustomTabsResolver INSTANCE = new CustomTabsResolver();

    private CustomTabsResolver() {
    }

    /**
     * Custom Tabs に対応したブラウザを探す
     *
     * 1. デフォルトのブラウザがCustom Tabsのサービスをサポートしている
     * 2. 1がnull で、インストールされているブラウザがCustom Tabsのサービスをサポートしている
     * 3. 2がnullの場合は、フラグなしで取得したブラウザから探し、見つからなければ未対応ブラウザ (null)
     *
     * @param packageManager PackageManager
     * @return ResolveInfo?
     */
    public final ResolveInfo findSupportedCustomTabsBrowser(PackageManager packageManager) {
        Intrinsics.checkNotNullParameter(packageManager, "packageManager");

        // No host or path is set, so activities match only on the http scheme and the browsable
        // category.
        Intent webIntent = new Intent().setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));

        List<ResolveInfo> browsers = packageManager.queryIntentActivities(webIntent, PackageManager.MATCH_DEFAULT_ONLY);

        ResolveInfo supportedBrowser = findCustomTabsService(packageManager, browsers);
        if (supportedBrowser != null) {
            return supportedBrowser;
        }
        List<ResolveInfo> nonDefaultBrowsers = packageManager.queryIntentActivities(webIntent, PackageManager.MATCH_ALL);
        supportedBrowser = findCustomTabsService(packageManager, nonDefaultBrowsers);
        if (supportedBrowser != null) {
            return supportedBrowser;
        }
        List<ResolveInfo> pureBrowsers = packageManager.queryIntentActivities(webIntent, 0);
        supportedBrowser = findCustomTabsService(packageManager, pureBrowsers);
        if (supportedBrowser != null) {
            return supportedBrowser;
        }

        return null;
    }

    /**
     * Checks browsers in list order and returns the first whose package answers the Custom Tabs
     * service action. An empty list, or one where no package does, yields null.
     */
    private ResolveInfo findCustomTabsService(PackageManager packageManager, List<? extends ResolveInfo> browsers) {
        for (ResolveInfo browser : browsers) {
            Intent serviceIntent = new Intent();

            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            // Limiting the service intent to the browser's own package ties a found service to
            // that browser rather than to any app offering it.
            serviceIntent.setPackage(browser.activityInfo.packageName);

            if (packageManager.resolveService(serviceIntent, 0) != null) {
                return browser;
            }
        }
        return null;
    }

}
