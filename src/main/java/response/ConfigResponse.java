/*
 * Gson target for the config reply; its data holds the OpenSocial URLs that
 * ServerEndpoints.applyConfig takes, the age group, the register page and title, and the account
 * info.
 */
package response;

import com.google.gson.annotations.SerializedName;

import account.AccountData;

/**
 * The config reply: the OpenSocial URLs, the user's age group, the profile register page and the menu's account pages.
 */
public class ConfigResponse extends ApiResponse<ConfigResponse.ConfigData> {
    public enum AgeGroup {
        GENERAL,
        ADULT
    }

    /**
     * Each field stays null when its key is absent from "data".
     */
    public static class ConfigData {
        @SerializedName("endpointConfig")
        private EndpointConfig endpointConfig;

        @SerializedName("ageGroup")
        private AgeGroup ageGroup;

        @SerializedName("registerPage")
        private Value registerPage;

        @SerializedName("registerTitle")
        private Value registerTitle;

        @SerializedName("accountInfo")
        private AccountData.AccountInfo accountInfo;

        public EndpointConfig getEndpointConfig() {
            return endpointConfig;
        }

        public AgeGroup getAgeGroup() {
            return ageGroup;
        }

        public Value getRegisterPage() {
            return registerPage;
        }

        public Value getRegisterTitle() {
            return registerTitle;
        }

        /** The menu's account pages, with the age type of the age group. */
        public AccountData.AccountInfo getAccountInfo() {
            // The age type is written into the stored account info itself on every call. An
            // ageGroup of ADULT gives AgeType.ADULT; GENERAL, or a missing or unknown group, gives
            // GENERAL. Repeated calls write the same value.
            if (accountInfo != null) {
                accountInfo.setAgeType(ageGroup == AgeGroup.ADULT ? AccountData.AgeType.ADULT : AccountData.AgeType.GENERAL);
            }
            return accountInfo;
        }
    }

    /** The OpenSocial REST endpoint and proxy base; either may be absent. */
    public static class EndpointConfig {
        /**
         * Either URL may be null or empty, and applyConfig then keeps the current one.
         */
        @SerializedName("endpoint")
        private String endpoint;

        @SerializedName("apiBaseUrl")
        private String apiBaseUrl;

        public String getEndpoint() {
            return endpoint;
        }

        public String getApiBaseUrl() {
            return apiBaseUrl;
        }
    }

    /**
     * Wraps a string sent as {"value": "..."} and is used for the register page and title.
     */
    public static class Value {
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
