/*
 * Holds the authentication settings that Gson fills from a JSON object, keyed by each field's
 * SerializedName. There are no setters, so values arrive only through deserialization, and each
 * getter returns its field unchanged. The boxed Integer and Boolean types let a missing key stay
 * null instead of defaulting to 0 or false, so callers must treat null as "not configured".
 */
package app.config;

import com.google.gson.annotations.SerializedName;

public class AuthParams {
    @SerializedName("clientId")
    private String clientId;

    @SerializedName("clientSecret")
    private String clientSecret;

    @SerializedName("connectionTimeoutMillis")
    private Integer connectionTimeoutMillis;

    @SerializedName("enableExtendTokenAutomatically")
    private Boolean enableExtendTokenAutomatically;

    @SerializedName("isIgnoreSSL")
    private Boolean isIgnoreSSL;

    @SerializedName("secretKey")
    private String secretKey;

    @SerializedName("redirectUri")
    private String redirectUri;

    @SerializedName("readTimeoutMillis")
    private Integer readTimeoutMillis;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public Integer getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public Boolean getEnableExtendTokenAutomatically() {
        return enableExtendTokenAutomatically;
    }

    public Boolean getIsIgnoreSSL() {
        return isIgnoreSSL;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public Integer getReadTimeoutMillis() {
        return readTimeoutMillis;
    }
}
