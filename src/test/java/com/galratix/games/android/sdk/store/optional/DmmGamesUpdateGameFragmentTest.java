/*
 * Checks the update screen against a local server whose routes publish a title's update info,
 * banners, images and APK. open clears the StoreSdk singleton, initializes it with an app id and
 * mode, and builds the update activity. The screen loads in the background, so checks go through
 * await: it sleeps 5 ms and idles the main looper by 100 ms per turn until the condition holds,
 * failing after 30 seconds. The tests cover the shown info and banner clicks, handing the APK to
 * the installer and cancelling, error dialogs, sandbox mode, and an installed store app taking
 * over.
 */
package com.galratix.games.android.sdk.store.optional;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import app.config.SdkConfig;
import app.download.DownloadManager;

import com.galratix.games.android.R;
import com.galratix.games.android.sdk.store.StoreSdk;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import errors.ErrorCode;
import stubs.StandInServer;
import stubs.StoreApiRoutes;
import stubs.UpdateRoutes;

/** The update screen as the store menu opens it: update info, banners, download to the installer, errors. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesUpdateGameFragmentTest {

    private final StandInServer server = StandInServer.start().route(new UpdateRoutes()).route(new StoreApiRoutes());
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void clear() {
        // Empties the record of received requests so each test's checks see only its own requests.
        server.clearReceived();
    }

    private void open(String appId) throws Exception {
        open(appId, "service");
    }

    private void open(String appId, String mode) throws Exception {
        // Clearing the static instance lets init build a new SDK with this test's app id and mode.
        Field instance = StoreSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StoreSdk.init(app, new Gson().fromJson("{\"appId\":\"" + appId + "\",\"sdkVersion\":\"1.6.0\","
                + "\"consumerKey\":\"ck\",\"consumerSecret\":\"cs\",\"developmentMode\":\"" + mode + "\"}", SdkConfig.class), "g");
        // Built after init, so the screen works with the new instance.
        activity = Robolectric.buildActivity(DmmGamesUpdateGameActivity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, so it also bounds work done on background threads.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            // Idling runs the main-thread tasks that background work posted, so the views can
            // change between checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        // Expects no alert dialog at the start; tests reset the shadow before a second expected
        // dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsTheUpdateAndItsBanners() throws Exception {
        // The 7 shows up as Version 7.0. The 3 matches banners 1 to 3 being shown while banner 4
        // stays gone.
        UpdateRoutes.publish("upd1", "com.example.upd1", 7, 1_000, 3, true);
        open("upd1");
        await(() -> text(R.id.dmm_games_sdk_update_game_name).length() > 0);

        assertEquals("Title upd1", text(R.id.dmm_games_sdk_update_game_name));
        assertEquals("com.example.upd1", text(R.id.dmm_games_sdk_update_package_name));
        assertEquals("Version 7.0", text(R.id.dmm_games_sdk_update_code));
        assertEquals("Version 7 of upd1", text(R.id.dmm_games_sdk_update_desctiption));
        assertEquals("Download update", text(R.id.dmm_games_sdk_download_btn_label));
        assertEquals("More titles in the store", text(R.id.dmm_games_sdk_update_version_name));

        await(() -> view(R.id.dmm_games_sdk_flexible_update_banner3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.dmm_games_sdk_flexible_update_banner4).getVisibility());
        // The regex drops everything up to the last ampersand, leaving the final query parameter:
        // is_adult=0 for a GENERAL-less default account.
        assertEquals("is_adult=0", server.received("/banner/sdk/free").get(0).query.replaceAll(".*&", ""));
        await(() -> !server.received("/banner/sdk/image/upd1/3.png").isEmpty()
                && !server.received("/freeapp/upd1/thumbnail.png").isEmpty());

        // banners are shown by ascending order; a click opens the banner's link
        view(R.id.dmm_games_sdk_flexible_update_banner1).performClick();
        // Clicks start through the application context, so the intent is read from the
        // application's shadow.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.gamestore.example/campaign/1", link.getDataString());

        // the fixed banner: its image from the string resource, a click opens the title's store page
        await(() -> !server.received("/update/fixed_banner_general.png").isEmpty());
        view(R.id.dmm_games_sdk_update_fixed_banner).performClick();
        assertEquals("https://www.gamestore.example/app/upd1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadsTheApkToTheInstallerAndCancels() throws Exception {
        UpdateRoutes.publish("upd2", "com.example.upd2", 3, 200_000, 0, true);
        open("upd2");
        await(() -> view(R.id.dmm_games_sdk_download_btn).isClickable());
        // The click swaps the download panel for the progress panel at once, before any data
        // arrives.
        view(R.id.dmm_games_sdk_download_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.dmm_games_sdk_progress_panel).getVisibility());
        assertEquals(View.GONE, view(R.id.dmm_games_sdk_download_panel).getVisibility());

        // Peeks so the intent stays queued for the next line to take.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The APK goes to the installer as a file provider content URI with read permission
        // granted.
        assertEquals("content://com.galratix.games.android.fileprovider/apk/upd2.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Once the installer is started, the download panel is back.
        assertEquals(View.VISIBLE, view(R.id.dmm_games_sdk_download_panel).getVisibility());

        // a second download is cancelled from the progress panel
        UpdateRoutes.publish("upd2", "com.example.upd2", 3, 8_000_000, 0, true);
        // The first download's file is removed before the second click, so a new download starts.
        new java.io.File(app.getCacheDir(), "apk/upd2.apk").delete();
        view(R.id.dmm_games_sdk_download_btn).performClick();
        view(R.id.dmm_games_sdk_cancel_btn).performClick();
        assertEquals(View.GONE, view(R.id.dmm_games_sdk_progress_panel).getVisibility());
        // A cancelled download leaves no task in the manager and starts no installer.
        await(() -> DownloadManager.getInstance().getTaskCount() == 0);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void errorsShowTheirDialogs() throws Exception {
        // no such title: the HTTP status dialog closes the screen
        open("upd-none");
        // upd-none is never published, so the detail request gets 404 and the dialog shows that
        // status's message.
        AlertDialog dialog = awaitDialog();
        assertEquals(ErrorCode.APK_DETAIL_HTTP_STATUS.getHttpMessage(app, 404), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // OK on this dialog finishes the screen.
        assertTrue(activity.isFinishing());

        // offline: the download asks to retry
        UpdateRoutes.publish("upd3", "com.example.upd3", 3, 1_000, 0, true);
        ShadowAlertDialog.reset();
        open("upd3");
        await(() -> view(R.id.dmm_games_sdk_download_btn).isClickable());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network makes the download click show the disconnected dialog with
        // a Retry button.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                false, android.net.NetworkInfo.State.DISCONNECTED));
        view(R.id.dmm_games_sdk_download_btn).performClick();
        dialog = awaitDialog();
        assertEquals(ErrorCode.APK_DOWNLOAD_DISCONNECTED.getMessage(app), shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // the task cap: the download is refused with its dialog
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED));
        UpdateRoutes.publish("upd4", "com.example.upd4", 3, 8_000_000, 0, true);
        // Three other downloads are queued first to reach the task cap, so the screen's own
        // download is refused.
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            app.download.DownloadRequest r = new app.download.DownloadRequest();
            r.setUrl("https://api.gamestore.example/freeapp/upd4/apk/upd4.apk");
            r.setDirectory(app.getCacheDir() + "/other");
            r.setFileName(i + ".apk");
            ids[i] = DownloadManager.getInstance().enqueue(app, r);
        }
        ShadowAlertDialog.reset();
        view(R.id.dmm_games_sdk_download_btn).performClick();
        dialog = awaitDialog();
        assertEquals(ErrorCode.APK_DOWNLOAD_TASK_MAX.getMessage(app), shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, view(R.id.dmm_games_sdk_progress_panel).getVisibility());
        // The queued tasks are cancelled and awaited so the shared DownloadManager instance is
        // left empty for later tests.
        for (int id : ids) {
            DownloadManager.getInstance().cancelTask(id);
        }
        await(() -> DownloadManager.getInstance().getTaskCount() == 0);
        // Unlike the 404 dialog, these dialogs leave the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sandboxShowsOnlyItsPage() throws Exception {
        open("upd6", "sandbox");
        // In sandbox mode, no update fragment is added, and after a second of idling no update
        // info or banner request has been made.
        assertEquals(null, activity.getFragmentManager().findFragmentById(R.id.sdk_update_fragment));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(server.received("/freeapp/upd6/update-info").isEmpty());
        assertTrue(server.received("/banner/sdk/free").isEmpty());
    }

    @Test
    public void withTheStoreAppTheTitlePageOpensInstead() throws Exception {
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.galratix.app.store";
        store.applicationInfo = new android.content.pm.ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        // Registers the store app's package so the screen sees it installed.
        shadowOf(app.getPackageManager()).installPackage(store);
        UpdateRoutes.publish("upd5", "com.example.upd5", 3, 1_000, 0, true);
        open("upd5");

        // With the store app installed, the activity finishes at once, opens a page for the title,
        // and requests no update info.
        assertTrue(activity.isFinishing());
        assertEquals(null, activity.getFragmentManager().findFragmentById(R.id.sdk_update_fragment));
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("upd5"));
        assertTrue(server.received("/freeapp/upd5/update-info").isEmpty());
    }
}
