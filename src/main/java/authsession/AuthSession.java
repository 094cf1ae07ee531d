package authsession;

import config.AppConfig;
import response.ConfigResponse;
import session.Session;

/**
 * A session made from the config reply and the settings, given the provider login's ids.
 */
public class AuthSession implements Session {
    private final ConfigResponse.ConfigData configData;
    private final AppConfig config;
    private final String sdkVersion;
    private String uniqueId;
    private String secureId;

    public AuthSession(ConfigResponse.ConfigData configData, AppConfig config, String sdkVersion) {
        this.configData = configData;
        this.config = config;
        this.sdkVersion = sdkVersion;
    }

    public void setCredentials(String uniqueId, String secureId) {
        this.uniqueId = uniqueId;
        this.secureId = secureId;
    }
}
