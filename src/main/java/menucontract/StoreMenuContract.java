/*
 * Extends MenuHandler with setters for the app config, the account info, the SDK version and the
 * unique and secure ids, plus an openMenu that takes any Context rather than an Activity.
 */
package menucontract;

import android.content.Context;

import account.AccountData.AccountInfo;
import config.AppConfig;
import menu.MenuPage;
import navigation.MenuHandler;

/**
 * A store menu: set up with the SDK's config, the account and the user's ids, then opens pages.
 */
public interface StoreMenuContract extends MenuHandler {

    void setConfig(AppConfig config);

    void setAccountInfo(AccountInfo accountInfo);

    String getSdkVersion();

    void setSdkVersion(String sdkVersion);

    void setIds(String uniqueId, String secureId);

    void openMenu(Context context, MenuPage.Item menuItem);
}
