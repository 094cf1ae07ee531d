/*
 * Checks which browser page each optional menu item opens for the config's environment and the
 * account's age type when no store app is installed, and that the update item starts the update
 * activity. open calls openMenu and returns the next intent the activity started.
 */
package com.galratix.games.android.menu.store.optional;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galratix.games.android.sdk.store.optional.DmmGamesUpdateGameActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.AccountData;
import app.config.SdkConfig;
import menu.MenuPage;

/** Without the store app, the optional menu opens the announcement and library pages in the browser. */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesAndroidOptionalStoreMenuTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DmmGamesAndroidOptionalStoreMenu menu = new DmmGamesAndroidOptionalStoreMenu();

    private Intent open(MenuPage.Item item) {
        menu.openMenu(activity, item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pagesFollowTheAccountsAgeAndTheStageAndTheUpdateItemOpensTheUpdateScreen() {
        Gson gson = new Gson();
        // Each config and account info is parsed from one-field JSON. Setting them again below
        // replaces the earlier values on the same menu.
        menu.setConfig(gson.fromJson("{\"environment\":\"STAGING\"}", SdkConfig.class));
        menu.setAccountInfo(gson.fromJson("{\"ageType\":\"GENERAL\"}", AccountData.AccountInfo.class));
        // With STAGING and GENERAL, the announcement page keeps its host while the library page
        // uses a staging host.
        assertEquals("https://message.com.store.example/list/", open(MenuPage.Item.ANNOUNCEMENT).getDataString());
        assertEquals("https://library.stg.com.store.example/", open(MenuPage.Item.MY_GAME).getDataString());

        menu.setConfig(gson.fromJson("{\"environment\":\"PRODUCTION\"}", SdkConfig.class));
        menu.setAccountInfo(gson.fromJson("{\"ageType\":\"ADULT\"}", AccountData.AccountInfo.class));
        // PRODUCTION with an ADULT account moves the library page to a different host.
        assertEquals("https://library.co.jp.store.example/", open(MenuPage.Item.MY_GAME).getDataString());

        assertEquals(DmmGamesUpdateGameActivity.class.getName(),
                open(MenuPage.Item.APPLICATION_UPDATE).getComponent().getClassName());
    }
}
