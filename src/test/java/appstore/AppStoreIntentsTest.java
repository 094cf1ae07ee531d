package appstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStoreIntentsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void installStoreApp(boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.galratix.app.store";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void appTypeIsAndroidAppWithoutTheStoreApp() {
        assertEquals("android_app", AppStoreIntents.getAppType(context));
    }

    @Test
    public void appTypeIsApkCloudWhenTheStoreAppHasNoLauncher() {
        installStoreApp(false);
        assertEquals("apk_cloud", AppStoreIntents.getAppType(context));
        assertEquals(Boolean.TRUE, AppStoreIntents.isApkCloud(AppStoreIntents.getAppType(context)));
    }

    @Test
    public void appTypeIsAndroidAppWhenTheStoreAppCanBeLaunched() {
        installStoreApp(true);
        assertEquals("android_app", AppStoreIntents.getAppType(context));
    }
}
