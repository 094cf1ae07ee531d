/*
 * Decides how the optional store's menu items open. Announcement and my-game items open a web page
 * through openUrl when no app store is installed; otherwise, and for every other item, the parent
 * menu handles them. The page address depends on the logged-in account's age type, and the library
 * address also depends on whether the config's stage is staging. Launching the store first tries
 * the update-game activity and falls back to the parent's launch on any error.
 */
package com.galratix.games.android.menu.store.optional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galratix.games.android.menu.store.DmmGamesAndroidStoreMenu;
import com.galratix.games.android.sdk.store.optional.DmmGamesUpdateGameActivity;

import java.util.Locale;

import account.AccountData;

import appstore.AppStoreIntents;

import config.AppConfig;

import logging.ConsoleStreams;

import menu.MenuPage;

/**
 * オプショナルストア用メニュー。
 *
 */
public class DmmGamesAndroidOptionalStoreMenu extends DmmGamesAndroidStoreMenu {
    @Override
    public void openMenu(Context context, MenuPage.Item menuType) {
        // Only ANNOUNCEMENT or MY_GAME with no app store installed takes the external path. For
        // example, MY_GAME with a store installed goes straight to the parent.
        if (!isExternalLinkRequired(context, menuType)) {
            super.openMenu(context, menuType);
        } else {
            final String url = getUrlForType(menuType);
            // getUrlForType returns null only for items other than ANNOUNCEMENT and MY_GAME, which
            // the check above has already sent to the parent, so this branch is a fallback.
            if (url == null) {
                super.openMenu(context, menuType);
            } else {
                openUrl(context, url);
            }
        }
    }

    /**
     * @return ログイン中のユーザのアカウント種別がアダルトか否か。
     */
    private boolean isAdult() {
        final AccountData.AccountInfo accountInfo = getAccountInfo();
        // When there is no account info, the user counts as non-adult, so both addresses get the
        // non-adult suffix.
        if (accountInfo == null) {
            return false;
        }
        return accountInfo.getAgeType() == AccountData.AgeType.ADULT;
    }

    /**
     * @param context {@link Context}
     * @param type    メニュー種別。
     * @return 最新情報もしくはライブラリで、かつアプリストアが未インストールの場合にtrue。
     */
    private boolean isExternalLinkRequired(Context context, MenuPage.Item type) {
        return (type == MenuPage.Item.ANNOUNCEMENT || type == MenuPage.Item.MY_GAME) && !AppStoreIntents.isAppStoreInstalled(context);
    }

    /**
     * @return 年齢にあった最新情報のURL。
     */
    private String getAnnouncementUrl() {
        return String.format(Locale.ENGLISH, "https://message.%s.store.example/list/", getDomainSuffix());
    }

    /**
     * @return 年齢にあったドメインのサフィックス。
     */
    private String getDomainSuffix() {
        // For example, an ADULT account gets co.jp, while any other age type or a missing account
        // gets com.
        return isAdult() ? "co.jp" : "com";
    }

    /**
     * @return 年齢にあったライブラリのURL。
     */
    private String getLibraryUrl() {
        final AppConfig config = getConfig();
        final String format;
        // A missing config, a missing stage or a non-staging stage all select the production
        // library host. Only a stage whose isStaging is true selects the staging host.
        if (config == null || config.getStage() == null || !config.getStage().isStaging()) {
            format = "https://library.%s.store.example/";
        } else {
            format = "https://library.stg.%s.store.example/";
        }
        return String.format(Locale.ENGLISH, format, getDomainSuffix());
    }

    /**
     * {@link MenuPage.Item}からURLを取得。
     *
     * @param type {@link MenuPage.Item}。
     * @return {@link MenuPage.Item}からURL、当てはまらない{@link MenuPage.Item}の場合はnull。
     */
    private String getUrlForType(MenuPage.Item type) {
        if (type == MenuPage.Item.ANNOUNCEMENT) {
            return getAnnouncementUrl();
        } else if (type == MenuPage.Item.MY_GAME) {
            return getLibraryUrl();
        }
        return null;
    }

    /**
     * ゲームアップデートの起動。
     *
     * @param context {@link Context}
     */
    @Override
    protected void openStore(Context context) {
        // The catch takes any Throwable, including errors raised while loading the optional
        // activity class, and falls back to the parent's store launch.
        try {
            // オプションのクラスを先に参照する
            final int loadCheck = DmmGamesUpdateGameActivity.LOAD_CHECK;
            final Intent intent = new Intent(context, DmmGamesUpdateGameActivity.class);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (final Throwable e) {
            e.printStackTrace(ConsoleStreams.getErr());
            super.openStore(context);
        }
    }
}
