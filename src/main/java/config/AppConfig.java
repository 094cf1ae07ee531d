/*
 * Configuration view layered on ConfigSource: getters for credentials, endpoints, timeouts,
 * feature switches, the stage and the service mode. The only setter is setStandaloneAuthEnable,
 * which pairs with isStandaloneAuthEnable.
 */
package config;

import settings.ConfigSource;

public interface AppConfig extends ConfigSource {
    void setStandaloneAuthEnable(boolean enabled);

    String getConsumerSecret();

    String getOauthSignaturePublicKey();

    String getGameName();

    /**
     * The boxed Boolean and Integer getters can carry null, unlike the primitive getters, so
     * callers that unbox them should allow for that.
     */
    Boolean getIsIgnoreSSL();

    Environment getStage();

    long getWebViewTimeoutMillis();

    String getRedirectUri();

    boolean isStandaloneAuthEnable();

    String getSecretKey();

    String getCountry();

    Boolean getIsProfileRegisterSkipEnable();

    String getClientId();

    ServiceMode getServiceMode();

    String getSdkVersion();

    String getAppId();

    String getClientSecret();

    boolean isSkipMaintenanceApi();

    String getConsumerKey();

    Integer getReadTimeoutMillis();

    Boolean getEnableExtendTokenAutomatically();

    Integer getConnectionTimeoutMillis();

    String getMainActivityName();
}
