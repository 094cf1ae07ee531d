/*
 * Opens the page behind each store menu item. openMenu logs the item and dispatches on it, and
 * each target either launches an app-store intent, opens a URL in an outside viewer, or starts the
 * in-app web view activity with the stored IDs and settings. The setters are expected to run
 * before openMenu, because most targets read accountInfo and config directly. The account's age
 * type and the configured stage choose between the adult and general addresses, and between
 * production and staging. Intents started from a non-Activity context get the new-task flag.
 */
package com.galratix.games.android.menu.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galratix.games.android.webview.DmmGamesWebViewActivity;

import account.AccountData.AccountInfo;
import account.AccountData.AgeType;
import appstore.AppStoreIntents;
import config.AppConfig;
import config.Environment;
import config.ServiceMode;
import threading.ThreadUtil;
import logging.LogEvent;
import logging.Logger;
import menu.MenuPage.Item;
import menucontract.StoreMenuContract;
import messages.MenuMessages;

public class DmmGamesAndroidStoreMenu implements StoreMenuContract {

    private AppConfig config;
    private AccountInfo accountInfo;
    private String sdkVersion;
    /**
     * Both IDs reach only the web view activity, as bundleUniqueId and bundleSecureId.
     */
    private String uniqueId;
    private String secureId;

    @Override
    public void setConfig(final AppConfig config) {
        this.config = config;
    }

    @Override
    public void setAccountInfo(final AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    @Override
    public String getSdkVersion() {
        return this.sdkVersion;
    }

    @Override
    public void setSdkVersion(final String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void setIds(final String uniqueId, final String secureId) {
        this.uniqueId = uniqueId;
        this.secureId = secureId;
    }

    /**
     * show and openMenu behave the same; show just narrows the context to an Activity.
     */
    @Override
    public void show(final Activity activity, final Item menuItem) {
        openMenu(activity, menuItem);
    }

    @Override
    public String getVersionName() {
        // Returns whatever setSdkVersion last stored, or null if it was never called.
        return getSdkVersion();
    }

    @Override
    public void openMenu(final Context context, final Item menuItem) {
        // With a null context every item does nothing, and nothing is logged.
        if (context == null) {
            return;
        }
        Logger.log(LogEvent.MENU, menuItem.name());
        // Items not listed in the switch are logged but open nothing.
        switch (menuItem) {
            case DMM_GAMES_STORE:
                openGamesStore(context);
                break;
            case POINT_CHARGE:
                openPointCharge(context);
                break;
            case SETTINGS:
                openSettings(context);
                break;
            case MY_GAME:
                openMyGame(context);
                break;
            case COMMUNITY:
                openCommunity(context);
                break;
            case TERM:
                openTerms(context);
                break;
            case INQUIRY:
                openInquiry(context);
                break;
            case ANNOUNCEMENT:
                openAnnouncement(context);
                break;
            case DMM_ACCOUNT_PAGE:
                openDmmAccount(context);
                break;
            case APPLICATION_UPDATE:
                openStore(context);
                break;
            case SUBSCRIPTION_CONTRACT_PAGE:
                openSubscription(context);
                break;
            case GAMES_RANK_PAGE:
                openGamesRank(context);
                break;
            default:
                break;
        }
    }

    /**
     * These protected accessors let subclasses reach the stored account info and config.
     */
    protected AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    protected AppConfig getConfig() {
        return this.config;
    }

    private void openGamesStore(final Context context) {
        // Adult accounts get the adult variant of the store intent; every other age type gets the
        // general one.
        final Intent intent = AppStoreIntents.createMainIntent(context, accountInfo.getAgeType() == AgeType.ADULT);
        context.startActivity(withNewTaskFlag(context, intent));
    }

    private void openMyGame(final Context context) {
        final Intent intent = AppStoreIntents.createMyAppIntent(context, accountInfo.getAgeType() == AgeType.ADULT);
        context.startActivity(withNewTaskFlag(context, intent));
    }

    private void openCommunity(final Context context) {
        // Community and terms links open outside the app through openUrl, while inquiry, point
        // charge and settings use the in-app web view.
        openUrl(context, accountInfo.getLinks().getCommunityUrl());
    }

    private void openTerms(final Context context) {
        openUrl(context, accountInfo.getLinks().getTermsUrl());
    }

    private void openInquiry(final Context context) {
        openWebView(context, accountInfo.getTitles().getInquiryTitle(), accountInfo.getUrls().getInquiryUrl());
    }

    private void openAnnouncement(final Context context) {
        final Intent intent = AppStoreIntents.createAnnouncementIntent(context, accountInfo.getAgeType() == AgeType.ADULT);
        context.startActivity(withNewTaskFlag(context, intent));
    }

    private void openDmmAccount(final Context context) {
        String url;
        // The choice is a two-by-two table: adult or not, crossed with production or any other
        // stage. For example, a non-adult account on a staging stage gets the general staging
        // settings page.
        if (accountInfo.getAgeType() == AgeType.ADULT) {
            if (this.config.getStage() == Environment.PRODUCTION) {
                url = "https://accounts.dmm.co.jp/settings";
            } else {
                url = "https://stg-accounts.dmm.co.jp/settings";
            }
        } else {
            if (this.config.getStage() == Environment.PRODUCTION) {
                url = "https://accounts.galratix.com/settings";
            } else {
                url = "https://stg-accounts.galratix.com/settings";
            }
        }
        openUrl(context, url);
    }

    private void openSubscription(final Context context) {
        String url;
        // Uses the same adult and stage selection as openDmmAccount, here for the subscription
        // page.
        if (accountInfo.getAgeType() == AgeType.ADULT) {
            if (this.config.getStage() == Environment.PRODUCTION) {
                url = "https://subscription.games.dmm.co.jp";
            } else {
                url = "https://subscription.stg.games.dmm.co.jp";
            }
        } else {
            if (this.config.getStage() == Environment.PRODUCTION) {
                url = "https://subscription.games.galratix.com";
            } else {
                url = "https://subscription.stg.games.galratix.com";
            }
        }
        openUrl(context, url);
    }

    private void openGamesRank(final Context context) {
        String url;
        // Uses the same adult and stage selection again, here for the ranking page.
        if (accountInfo.getAgeType() == AgeType.ADULT) {
            if (this.config.getStage() == Environment.PRODUCTION) {
                url = "https://games.dmm.co.jp/gamesrank";
            } else {
                url = "https://stg.games.dmm.co.jp/gamesrank";
            }
        } else {
            if (this.config.getStage() == Environment.PRODUCTION) {
                url = "https://games.galratix.com/gamesrank";
            } else {
                url = "https://stg.games.galratix.com/gamesrank";
            }
        }
        openUrl(context, url);
    }

    /**
     * The ACTION_VIEW intent goes to whatever app handles the URL. A null URL shows the no-handler
     * toast instead of starting anything.
     */
    protected void openUrl(final Context context, final String url) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (url == null || Uri.parse(url) == null) {
            Toast.makeText(context, MenuMessages.NO_HANDLER_MESSAGE, Toast.LENGTH_LONG).show();
        } else {
            intent.setData(Uri.parse(url));
            context.startActivity(withNewTaskFlag(context, intent));
        }
    }

    private void openWebView(final Context context, final String title, final String url) {
        // The service mode is passed as its enum name string, and the SDK version comes from
        // getSdkVersion, so it may be null.
        final Intent intent = new Intent(context, DmmGamesWebViewActivity.class);
        intent.putExtra("bundlePageUrl", url);
        intent.putExtra("bundleDevelopmentMode", this.config.getServiceMode().name());
        intent.putExtra("bundleUniqueId", this.uniqueId);
        intent.putExtra("bundleSecureId", this.secureId);
        intent.putExtra("bundlePageTitle", title);
        // The web view timeout from config is handed over as the page timeout.
        intent.putExtra("bundleTimeoutMillis", this.config.getWebViewTimeoutMillis());
        intent.putExtra("bundleSdkVersion", getSdkVersion());
        context.startActivity(withNewTaskFlag(context, intent));
    }

    private void openPointCharge(final Context context) {
        // Point charge and settings follow the inquiry pattern: both the title and the URL come
        // from the account info.
        openWebView(context, accountInfo.getTitles().getPointChargeTitle(), accountInfo.getUrls().getPointChargeUrl());
    }

    private void openSettings(final Context context) {
        openWebView(context, accountInfo.getTitles().getSettingsTitle(), accountInfo.getUrls().getSettingsUrl());
    }

    protected void openStore(final Context context) {
        // Sandbox mode builds no download intent. It shows the sandbox-unavailable toast and opens
        // the store main screen instead.
        if (this.config.getServiceMode() == ServiceMode.SANDBOX) {
            // Off the main thread, this same method is re-posted to the Activity's UI thread and
            // the current call returns. The rerun then passes this check and shows the toast on
            // the main thread.
            if (!ThreadUtil.isMainThread()) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openStore(context);
                    }
                });
                return;
            }
            Toast.makeText(context, MenuMessages.SANDBOX_UNAVAILABLE_MESSAGE, Toast.LENGTH_LONG).show();
            openGamesStore(context);
            return;
        }
        final Intent intent = AppStoreIntents.createDownloadIntent(context, accountInfo.getAgeType() == AgeType.ADULT, this.config.getAppId());
        // This path sets the new-task flag even when the context is an Activity, unlike the paths
        // that go through withNewTaskFlag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starting an activity from a non-Activity context, such as an application context, requires
     * FLAG_ACTIVITY_NEW_TASK. Intents for an Activity context are returned unchanged, and a null
     * intent is returned as null.
     */
    private Intent withNewTaskFlag(final Context context, final Intent intent) {
        if (intent == null) {
            return null;
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

}
