package config;

import settings.ConfigSource;

/**
 * Boxed return types may be null, and unboxing a null result throws NullPointerException.
 */
public interface AppConfig extends ConfigSource {
    void setDebugEnabled(boolean enabled);

    String getBaseUrl();

    String getToken();

    String getUserAgent();

    Boolean getTimeoutSeconds();

    Environment getStage();

    long getSessionTime();

    String getRegion();

    boolean isLoggingEnabled();

    String getLocale();

    String getCountry();

    Boolean getCachePolicy();

    String getDeviceId();

    ServiceMode getServiceMode();

    String getApiKey();

    String getEndpoint();

    String getPartner();

    boolean isSecure();

    String getAppVersion();

    Integer getMaxRetries();

    Boolean getRetryEnabled();

    Integer getPoolSize();

    String getMainActivityName();
}
