/*
 * Builds an AuthSession from the config reply's data, the app config and the SDK version; each
 * call makes a new session.
 */
package session;

import authsession.AuthSession;
import config.AppConfig;
import response.ConfigResponse;

public final class SessionFactory {
    private SessionFactory() {
    }

    public static AuthSession create(ConfigResponse.ConfigData configData, AppConfig config, String sdkVersion) {
        return new AuthSession(configData, config, sdkVersion);
    }
}
