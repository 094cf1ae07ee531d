/*
 * Decides whether a package needs installing or updating by comparing its installed version code
 * with a required one.
 */
package packages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Installed-package checks.
 */
public final class PackageUtil {

    private PackageUtil() {
    }

    /**
     * True when packageId is not installed or its installed version code is lower than versionCode.
     */
    public static boolean isUpdatable(final Context context, final String packageId, final int versionCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageId, 0);
            // Example: installed 5 and required 6 gives true, and installed 6 gives false, so
            // equal versions count as up to date.
            return info.versionCode < versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The package manager throws this when nothing is installed under packageId, and that
            // case counts as updatable.
            return true;
        }
    }
}
