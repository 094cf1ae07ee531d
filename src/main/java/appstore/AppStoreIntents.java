/*
 * Builds Android intents for screens of an app store package, falling back to the web download
 * page from createWebDownloadIntent when isAppStoreInstalled reports the store absent. Store
 * screens are opened by explicit component names carrying an isAdult boolean extra, while the
 * download intent is an ACTION_VIEW URL that resolveComponent pins to a store activity when it
 * can. getDomainSuffix picks the web host from isAdult for both URLs, and getAppType with
 * isApkCloud classifies how the installed store presents itself.
 */
package appstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

/**
 * Builds intents that open the app store, falling back to the web download page when it is not installed.
 */
public class AppStoreIntents {
    /**
     * With the store installed, returns a detail-page URL intent aimed at a store activity when
     * one resolves; otherwise the web download page. Example: isAdult false and appId abc give the
     * .com host with content_id=abc.
     */
    public static Intent createDownloadIntent(Context context, boolean isAdult, String appId) {
        if (!AppStoreIntents.isAppStoreInstalled(context)) {
            return createWebDownloadIntent(isAdult);
        }

        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        // Locale.ENGLISH keeps the formatting independent of the device locale. appId goes into
        // content_id as given.
        mIntent.setData(Uri.parse(String.format(
                Locale.ENGLISH,
                "https://www.dmm.%s/app/-/appstore/download?action=detail&content_id=%s&is_digital=0",
                appstore.AppStoreIntents.getDomainSuffix(isAdult),
                appId)));
        // If no store activity handles the URL the intent stays implicit, so any app handling the
        // link may open it; the null return of resolveComponent cannot occur here, since a null
        // context already took the fallback above.
        mIntent = resolveComponent(context, mIntent);
        return mIntent;
    }

    /**
     * Opens the announcement list directly by component, with no resolution step, so it relies on
     * that activity class existing in the installed store.
     */
    public static Intent createAnnouncementIntent(Context context, boolean isAdult) {
        if (!AppStoreIntents.isAppStoreInstalled(context)) {
            return createWebDownloadIntent(isAdult);
        }
        Intent mIntent = new Intent();
        mIntent.setComponent(new ComponentName("com.galratix.app.store",
                "com.galratix.app.store.activity.AnnouncementListActivity"));
        // The same boolean extra key is set by createMyAppIntent and createMainIntent.
        mIntent.putExtra("extra"+"key"+"Is"+"Adult", isAdult);
        return mIntent;
    }

    /**
     * Caller extras are merged after the fixed flag, so a bundle entry with the same key replaces
     * it; a null bundle adds nothing.
     */
    public static Intent createAuthIntent(Context context, Bundle bundle, boolean isAdult) {
        if (!AppStoreIntents.isAppStoreInstalled(context)) {
            return createWebDownloadIntent(isAdult);
        }

        Intent mIntent = new Intent();
        mIntent.setClassName("com.galratix.app.store",
                "com.galratix.app.store.auth.activity.DmmGameAutoAuthenticationActivity");
        mIntent.setAction(Intent.ACTION_SEND);
        mIntent.putExtra("loginActivity"+"RefererUser"+"OnResult", true);

        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        return mIntent;
    }

    /**
     * Needs no Context, which is why it serves as the fallback for the store-dependent builders.
     * Example: isAdult false gives the .com host, true the .co.jp host.
     */
    public static Intent createWebDownloadIntent(boolean isAdult) {
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(String.format(
                "https://www.dmm.%s/netgame/app/appstore/download.html",
                appstore.AppStoreIntents.getDomainSuffix(isAdult))));
        return mIntent;
    }

    public static Intent createMyAppIntent(Context context, boolean isAdult) {
        if (!AppStoreIntents.isAppStoreInstalled(context)) {
            return createWebDownloadIntent(isAdult);
        }

        Intent mIntent = new Intent();
        mIntent.setComponent(new ComponentName("com.galratix.app.store",
                "com.galratix.app.store.activity.MyAppActivity"));
        mIntent.putExtra("extra"+"key"+"Is"+"Adult", isAdult);
        return mIntent;
    }

    public static Intent createMainIntent(Context context, boolean isAdult) {
        if (!AppStoreIntents.isAppStoreInstalled(context)) {
            return createWebDownloadIntent(isAdult);
        }

        Intent mIntent = new Intent();
        mIntent.setComponent(new ComponentName("com.galratix.app.store",
                "com.galratix.app.store.activity.MainActivity"));
        mIntent.putExtra("extra"+"key"+"Is"+"Adult", isAdult);
        return mIntent;
    }

    /**
     * "android_app" when the store is missing or has a launcher entry, otherwise "apk_cloud".
     */
    public static String getAppType(Context context) {
        // Without the store installed, the result counts as a plain Android app.
        if (!AppStoreIntents.isAppStoreInstalled(context)) {
            return "android_app";
        }

        // getLaunchIntentForPackage may return null; together with the category checks, a store
        // without a launcher activity falls through to apk_cloud.
        Intent mIntent = context.getPackageManager().getLaunchIntentForPackage("com.galratix.app.store");
        if (mIntent != null
                && mIntent.getCategories() != null
                && mIntent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
            return "android_app";
        }
        return "apk_cloud";
    }

    private static String getDomainSuffix(boolean isAdult) {
        return isAdult ? "co.jp" : "com";
    }

    /**
     * True when the store app is installed, so its screens can be opened.
     */
    public static boolean canOpenStore(Context context) {
        return isAppStoreInstalled(context);
    }

    /**
     * The store's page of one title (its detail page), or the web download page without the store app.
     */
    public static Intent createTitleIntent(Context context, boolean isAdult, String appId) {
        // Delegates to createDownloadIntent, so it shares its web fallback and component
        // resolution.
        return createDownloadIntent(context, isAdult, appId);
    }

    /**
     * A null context counts as not installed; otherwise the whole installed-application list is
     * scanned for the store package name, with flags 0 asking for no extra metadata.
     */
    public static boolean isAppStoreInstalled(Context context) {
        if (null == context) {
            return false;
        }
        PackageManager pkgManager = context.getPackageManager();
        List<ApplicationInfo> packages = pkgManager.getInstalledApplications(0);
        for (ApplicationInfo ai : packages) {
            if ("com.galratix.app.store".equals(ai.packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a boxed Boolean that is never null; a null appType gives false.
     */
    public static Boolean isApkCloud(String appType) {
        return "apk_cloud".equals(appType);
    }

    /**
     * Points the intent at the first app store activity that can handle it, if any.
     */
    private static Intent resolveComponent(Context context, Intent intent) {
        if (intent == null || context == null) {
            return null;
        }
        try {
            final List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(intent, 0);

            if (resolveInfos == null) {
                return intent;
            }
            // Takes the first match in the package manager's order, skipping entries with no
            // activity info, from another package, or with no class name; with no match the intent
            // is returned unchanged.
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo == null) {
                    continue;
                }
                if (resolveInfo.activityInfo == null) {
                    continue;
                }
                if (!"com.galratix.app.store"
                        .equals(resolveInfo.activityInfo.packageName)) {
                    continue;
                }
                String className = resolveInfo.activityInfo.name;
                if (className == null) {
                    continue;
                }
                intent.setComponent(
                        new ComponentName("com.galratix.app.store", className));
                break;
            }

        } catch (Throwable t) {
            // Any error from the query is printed and the intent is returned as built so far,
            // possibly still implicit.
            t.printStackTrace();
        }
        return intent;
    }
}
