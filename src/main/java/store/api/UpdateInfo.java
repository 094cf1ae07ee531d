/*
 * Gson model of the free-app update reply: a status, a body describing the latest app build and
 * error entries. Every field in the body is a string, including the version code and file size, so
 * numeric checks go through getAppVersionCodeAsInt.
 */
package store.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import logging.ConsoleStreams;

public class UpdateInfo {
    @SerializedName("status")
    private String status;


    @SerializedName("body")
    private UpdateInfoBody body;

    /**
     * The top-level "errors" key maps to a single UpdateError object here, while the body's
     * "errors" maps to a list.
     */
    @SerializedName("errors")
    private UpdateError error;

    public UpdateInfoBody getBody() {
        return body;
    }

    /**
     * Fields are null when their keys are absent.
     */
    public static class UpdateInfoBody {
        @SerializedName("app_id")
        private String appId;

        @SerializedName("app_title")
        private String appTitle;

        @SerializedName("app_version_name")
        private String appVersionName;

        @SerializedName("app_version_code")
        private String appVersionCode;

        @SerializedName("update_date")
        private String updateDate;

        @SerializedName("download_url")
        private String downloadUrl;

        @SerializedName("thumbnail")
        private String thumbnailUrl;

        @SerializedName("status")
        private String status;

        @SerializedName("file_size")
        private String fileSize;

        @SerializedName("down_summary_url")
        private String downloadSummaryUrl;

        @SerializedName("package_src")
        private String packageUrl;
        @SerializedName("package_name")
        private String packageName;
        @SerializedName("description")
        private String description;
        @SerializedName("errors")
        private List<UpdateError> errors;

        public String getAppId() {
            return appId;
        }

        public String getAppTitle() {
            return appTitle;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public String getAppVersionCode() {
            return appVersionCode;
        }
        /**
         * Parses the version code, e.g. "42" gives 42, while null, "4.2" or a value above
         * Integer.MAX_VALUE such as "3000000000" log the exception and give -1.
         */
        public int getAppVersionCodeAsInt() {
            try {
                return Integer.parseInt(this.getAppVersionCode());
            } catch (Throwable t) {
                t.printStackTrace(ConsoleStreams.getErr());
            }

            return -1;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Both reason and code are kept as strings.
     */
    public static class UpdateError {
        @SerializedName("reason")
        private String reason;

        @SerializedName("code")
        private String code;
    }
}
