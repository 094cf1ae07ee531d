/*
 * Checks how AppStoreIntents.getAppType classifies the device by whether the store package is
 * installed, and that isApkCloud accepts the type it returns.
 */
package appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStoreIntentsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Installs a package with only application info and no activities, so the store app exists but
     * offers no launcher entry.
     */
    private void installStoreApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.galratix.app.store";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void appTypeIsAndroidAppWithoutTheStoreApp() {
        assertEquals("android_app", AppStoreIntents.getAppType(context));
    }

    @Test
    public void appTypeIsApkCloudWhenTheStoreAppHasNoLauncher() {
        installStoreApp();
        assertEquals("apk_cloud", AppStoreIntents.getAppType(context));
        // isApkCloud returns a Boolean object, which is compared here with Boolean.TRUE.
        assertEquals(Boolean.TRUE, AppStoreIntents.isApkCloud(AppStoreIntents.getAppType(context)));
    }
}
