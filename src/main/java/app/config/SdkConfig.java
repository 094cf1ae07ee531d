/*
 * Exposes SDK settings, deserialized from JSON, through the AppConfig interface. Most getters
 * return a field directly. Authentication values are forwarded from a nested AuthParams and come
 * back null when that object is absent. Marketing event-ID lists are forwarded from a nested
 * EventIdsConfig and fall back to a new empty list in the same case. The environment and
 * developmentMode strings are converted to Environment and ServiceMode on each call, not at load
 * time.
 */
package app.config;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import config.AppConfig;
import config.Environment;
import config.ServiceMode;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig implements AppConfig {
    private static final Gson GSON = new Gson();

    @SerializedName("appId")
    private String appId;

    @SerializedName("sdkVersion")
    private String sdkVersion;

    /**
     * A primitive boolean, so a missing key reads as false, unlike the Boolean
     * isProfileRegisterSkipEnable, which stays null.
     */
    @SerializedName("isSkipMaintenanceApi")
    private boolean isSkipMaintenanceApi;

    @SerializedName("consumerSecret")
    private String consumerSecret;

    @SerializedName("consumerKey")
    private String consumerKey;

    @SerializedName("gameName")
    private String gameName;

    @SerializedName("authParams")
    private AuthParams authParams;

    @SerializedName("environment")
    private String environment;

    @SerializedName("developmentMode")
    private String developmentMode;

    @SerializedName("oauthSignaturePublicKey")
    private String oauthSignaturePublicKey;

    @SerializedName("webViewTimeoutMillis")
    private Long webViewTimeoutMillis;

    /**
     * Filled from the JSON key marketingEventIds; if that key is absent it stays null, which the
     * event-ID getters treat as an empty list.
     */
    @SerializedName("marketingEventIds")
    private EventIdsConfig aiadEventIds;

    @SerializedName("isProfileRegisterSkipEnable")
    private Boolean isProfileRegisterSkipEnable;

    @SerializedName("isStandaloneAuthEnable")
    private boolean isStandaloneAuthEnable;

    @SerializedName("mainActivityName")
    private String mainActivityName;

    /**
     * Writes the same field that isStandaloneAuthEnable reads.
     */
    @Override
    public void setStandaloneAuthEnable(boolean isStandaloneAuthEnable) {
        this.isStandaloneAuthEnable = isStandaloneAuthEnable;
    }

    @Override
    public List<Long> getBootEventIds() {
        // A new empty list is returned only when the whole marketingEventIds object is absent; if
        // the object is present but lacks this key, the nested getter's null is passed through.
        // The login, spend, signup and first-boot getters follow the same rule.
        return aiadEventIds == null ? new ArrayList<Long>() : aiadEventIds.getBootEventIds();
    }

    @Override
    public String getSdkVersion() {
        return this.sdkVersion;
    }

    @Override
    public List<Long> getLoginEventIds() {
        return aiadEventIds == null ? new ArrayList<Long>() : aiadEventIds.getLoginEventIds();
    }

    @Override
    public String getConsumerSecret() {
        return consumerSecret;
    }

    @Override
    public boolean isStandaloneAuthEnable() {
        return isStandaloneAuthEnable;
    }

    @Override
    public ServiceMode getServiceMode() {
        // Converted on each call, so ServiceMode.fromName receives whatever developmentMode holds,
        // including null when the key was missing.
        return ServiceMode.fromName(developmentMode);
    }

    @Override
    public String getGameName() {
        return gameName;
    }

    @Override
    public Boolean getIsIgnoreSSL() {
        // A missing authParams object and a missing key inside it both produce null here; the
        // other auth getters behave the same way.
        return authParams == null ? null : authParams.getIsIgnoreSSL();
    }

    @Override
    public String getSecretKey() {
        return authParams == null ? null : authParams.getSecretKey();
    }

    @Override
    public List<Long> getSpendEventIds() {
        return aiadEventIds == null ? new ArrayList<Long>() : aiadEventIds.getSpendEventIds();
    }

    @Override
    public String getConsumerKey() {
        return this.consumerKey;
    }

    @Override
    public List<Long> getSignupEventIds() {
        return aiadEventIds == null ? new ArrayList<Long>() : aiadEventIds.getSignupEventIds();
    }

    @Override
    public Boolean getEnableExtendTokenAutomatically() {
        return authParams == null ? null : authParams.getEnableExtendTokenAutomatically();
    }

    @Override
    public String getClientId() {
        return authParams == null ? null : authParams.getClientId();
    }

    @Override
    public long getWebViewTimeoutMillis() {
        // Only a positive configured value is used. A null, zero or negative value falls back to
        // 30000 milliseconds, so 0 returns 30000 while 5000 returns 5000.
        if (webViewTimeoutMillis != null && webViewTimeoutMillis > 0) {
            return webViewTimeoutMillis;
        }

        return 30000L;
    }

    @Override
    public List<Long> getFirstBootEventIds() {
        return aiadEventIds == null ? new ArrayList<Long>() : aiadEventIds.getFirstBootEventIds();
    }

    @Override
    public String getRedirectUri() {
        return authParams == null ? null : authParams.getRedirectUri();
    }

    @Override
    public Environment getStage() {
        return Environment.fromName(environment);
    }

    @Override
    public String getCountry() {
        // No country is read from the configuration, so this returns null.
        return null;
    }

    @Override
    public Integer getReadTimeoutMillis() {
        return authParams == null ? null : authParams.getReadTimeoutMillis();
    }

    @Override
    public boolean isSkipMaintenanceApi() {
        return isSkipMaintenanceApi;
    }

    @Override
    public Boolean getIsProfileRegisterSkipEnable() {
        return isProfileRegisterSkipEnable;
    }

    @Override
    public Integer getConnectionTimeoutMillis() {
        return authParams == null ? null : authParams.getConnectionTimeoutMillis();
    }

    @Override
    public String getOauthSignaturePublicKey() {
        return oauthSignaturePublicKey;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getClientSecret() {
        return authParams == null ? null : authParams.getClientSecret();
    }

    @Override
    public String getMainActivityName() {
        return mainActivityName;
    }
}
