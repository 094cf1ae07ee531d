/*
 * Sets up the store menu from a config reply and the settings, and receives the login ids later
 * through setCredentials. configData must not be null, because the constructor reads its account
 * info at once.
 */
package authsession;

import com.galratix.games.android.menu.store.optional.DmmGamesAndroidOptionalStoreMenu;

import config.AppConfig;
import response.ConfigResponse;
import session.Session;

/**
 * The SDK's store menu for a login: made from the config reply and the settings, given the provider login's ids.
 */
public class AuthSession extends DmmGamesAndroidOptionalStoreMenu implements Session {

    public AuthSession(ConfigResponse.ConfigData configData, AppConfig config, String sdkVersion) {
        setConfig(config);
        setAccountInfo(configData.getAccountInfo());
        setSdkVersion(sdkVersion);
    }

    public void setCredentials(String uniqueId, String secureId) {
        setIds(uniqueId, secureId);
    }
}
