/*
 * Holds the account reply as Gson fills it, keyed by the @SerializedName names. AccountInfo groups
 * the age type with three nested objects: Links for pages opened in the browser, and Titles and
 * Urls, whose fields pair up by prefix, so the inquiry title goes with the inquiry URL and
 * likewise for point charge and settings. The classes only hold data and hand it out through
 * getters. A key missing from the JSON leaves its field null, so callers must handle null links,
 * titles, urls or strings.
 */
package account;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in account as the menus use it: age type, and the titles and URLs of its pages.
 */
public final class AccountData {

    /**
     * Private, so the outer class is never created; it only groups the nested types.
     */
    private AccountData() {
    }

    /**
     * Gson maps the JSON strings ADULT and GENERAL to these constants by name; a value matching
     * neither leaves ageType null.
     */
    public enum AgeType {
        ADULT,
        GENERAL
    }

    public static class AccountInfo {
        @SerializedName("ageType")
        private AgeType ageType;
        @SerializedName("links")
        private Links links;
        @SerializedName("titles")
        private Titles titles;
        @SerializedName("urls")
        private Urls urls;

        public AgeType getAgeType() {
            return ageType;
        }

        /**
         * The only setter in these classes, so ageType is the one field callers can change after
         * parsing.
         */
        public void setAgeType(AgeType ageType) {
            this.ageType = ageType;
        }

        public Links getLinks() {
            return links;
        }

        public Titles getTitles() {
            return titles;
        }

        public Urls getUrls() {
            return urls;
        }
    }

    /** Pages opened in the browser. */
    public static class Links {
        @SerializedName("communityUrl")
        private String communityUrl;
        @SerializedName("termsUrl")
        private String termsUrl;

        public String getCommunityUrl() {
            return communityUrl;
        }

        public String getTermsUrl() {
            return termsUrl;
        }
    }

    /** Titles of the pages opened in the SDK's web view. */
    public static class Titles {
        @SerializedName("inquiryTitle")
        private String inquiryTitle;
        @SerializedName("pointChargeTitle")
        private String pointChargeTitle;
        @SerializedName("settingsTitle")
        private String settingsTitle;

        public String getInquiryTitle() {
            return inquiryTitle;
        }

        public String getPointChargeTitle() {
            return pointChargeTitle;
        }

        public String getSettingsTitle() {
            return settingsTitle;
        }
    }

    /** URLs of the pages opened in the SDK's web view. */
    public static class Urls {
        @SerializedName("inquiryUrl")
        private String inquiryUrl;
        @SerializedName("pointChargeUrl")
        private String pointChargeUrl;
        @SerializedName("settingsUrl")
        private String settingsUrl;

        public String getInquiryUrl() {
            return inquiryUrl;
        }

        public String getPointChargeUrl() {
            return pointChargeUrl;
        }

        public String getSettingsUrl() {
            return settingsUrl;
        }
    }
}
