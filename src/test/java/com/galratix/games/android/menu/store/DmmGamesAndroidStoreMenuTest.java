/*
 * Checks which activity the store menu starts for each menu kind. setUp gives the menu its config,
 * account info, ids and SDK version, registers it as the static menu handler, and sets the
 * activity that screens start from. Each open sends a menu request with the engine helper's game
 * engine config, requires isSuccess to be true, and returns the next intent that activity started.
 * tearDown clears the static handler so other tests do not reach this menu.
 */
package com.galratix.games.android.menu.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.galratix.games.android.bridge.helper.stub.DmmGamesAndroidBridgeStubHelper;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.AccountData;
import app.config.SdkConfig;
import gameengine.GameEngineConfig;
import menu.MenuRequestHandler;
import messages.MenuMessages;
import stubs.TestStubEngine;

/** The store menu behind a Menu API call: a store-app screen, an in-app web page, a browser page. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesAndroidStoreMenuTest {

    private Activity activity;
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh menu, configured in
     * setUp.
     */
    private final DmmGamesAndroidStoreMenu menu = new DmmGamesAndroidStoreMenu();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DmmGamesAndroidBridgeStubHelper.setActivity(activity);
        Gson gson = new Gson();
        // Gson sets only the fields named here. The development mode, timeout and URLs come back
        // as the web view extras checked below.
        menu.setConfig(gson.fromJson("{\"developmentMode\":\"SERVICE\",\"environment\":\"PRODUCTION\","
                + "\"appId\":\"game_1\",\"webViewTimeoutMillis\":5000}", SdkConfig.class));
        menu.setAccountInfo(gson.fromJson("{\"ageType\":\"GENERAL\",\"links\":{\"communityUrl\":\"https://community.example/g\"},"
                + "\"titles\":{\"pointChargeTitle\":\"Points\"},\"urls\":{\"pointChargeUrl\":\"https://points.example/buy\"}}",
                AccountData.AccountInfo.class));
        // The first id reaches the web view as bundleUniqueId.
        menu.setIds("u1", "s1");
        menu.setSdkVersion("1.6.0");
        MenuRequestHandler.setMenuHandler(menu);
    }

    @After
    public void tearDown() {
        MenuRequestHandler.setMenuHandler(null);
    }

    private Intent open(String kind) {
        String answer = MenuRequestHandler.handleRequest(GameEngineConfig.fromJsonString(TestStubEngine.gameEngine().toString()),
                JsonParser.parseString("{\"menuKind\":\"" + kind + "\"}").getAsJsonObject());
        // The handler's whole answer is the failure message, so a failed request shows what it
        // returned.
        assertTrue(answer, JsonParser.parseString(answer).getAsJsonObject().get("isSuccess").getAsBoolean());
        // Null when nothing was started, as for TERM below.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void installStoreApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.galratix.app.store";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registers the package with the shadow package manager so the menu finds the store app
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void storeScreenOpensTheStoreAppOrElseTheWebDownloadPage() {
        // Without that package, the store kind opens a view intent for an https page.
        Intent web = open("DMM_GAMES_STORE");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().startsWith("https://"));

        installStoreApp();
        Intent store = open("DMM_GAMES_STORE");
        assertEquals("com.galratix.app.store", store.getComponent().getPackageName());
        assertEquals("com.galratix.app.store.activity.MainActivity", store.getComponent().getClassName());
        // A GENERAL account gives extrakeyIsAdult false. The default of true makes a missing extra
        // fail the check.
        assertEquals(false, store.getBooleanExtra("extrakeyIsAdult", true));
    }

    @Test
    public void webPageOpensInTheSdkWebView() {
        Intent intent = open("POINT_CHARGE");
        assertEquals(DmmGamesWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://points.example/buy", intent.getStringExtra("bundlePageUrl"));
        assertEquals("Points", intent.getStringExtra("bundlePageTitle"));
        assertEquals("SERVICE", intent.getStringExtra("bundleDevelopmentMode"));
        // The config's 5000 arrives as a long extra.
        assertEquals(5000L, intent.getLongExtra("bundleTimeoutMillis", 0));
        assertEquals("u1", intent.getStringExtra("bundleUniqueId"));
    }

    @Test
    public void browserPagesOpenTheirUrlOrToastWithoutOne() {
        Intent community = open("COMMUNITY");
        assertEquals(Intent.ACTION_VIEW, community.getAction());
        assertEquals("https://community.example/g", community.getDataString());
        // The account info set up here has no link for this kind, yet a page ending in /settings
        // still opens.
        assertTrue(open("DMM_ACCOUNT_PAGE").getDataString().endsWith("/settings"));

        // TERM has no URL in the account info. The request still reports success, no activity
        // starts, and the no-handler toast is shown.
        assertNull(open("TERM"));
        assertEquals(MenuMessages.NO_HANDLER_MESSAGE, ShadowToast.getTextOfLatestToast());
    }
}
