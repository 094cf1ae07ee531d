/*
 * Payload of a usage log: SDK and app context, an event and an optional error, built through
 * setters only and turned into JSON by UsageLogApi. Gson by default drops null fields, so sections
 * or values never set are left out of the JSON.
 */
package store.api;

import com.google.gson.annotations.SerializedName;

public class UsageLog {

    @SerializedName("sdk_info")
    private SdkInfo sdkInfo;
    @SerializedName("event")
    private UsageEvent event;
    @SerializedName("error")
    private UsageError error;

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setEvent(UsageEvent event) {
        this.event = event;
    }

    public void setError(UsageError error) {
        this.error = error;
    }

    /**
     * Describes the SDK, app, device and user sending the log.
     */
    public static class SdkInfo {
        /**
         * A primitive, so it is always written, as false unless set.
         */
        @SerializedName("is_sandbox")
        private boolean isSandbox;
        @SerializedName("app_id")
        private String appId;
        @SerializedName("environment")
        private String environment;
        @SerializedName("play_device")
        private String playDevice;
        @SerializedName("consumer_key")
        private String consumerKey;
        @SerializedName("auth_type")
        private String authType;
        @SerializedName("user_uuid")
        private String userId;
        /**
         * Boxed, so it is left out of the JSON until set, unlike is_sandbox.
         */
        @SerializedName("use_standalone_auth")
        private Boolean useStandaloneAuth;
        @SerializedName("receipt_sdk_type")
        private String receiptSdkType;
        @SerializedName("receipt_sdk_ver")
        private String receiptSdkVersion;
        /**
         * This key is camelCase while the others are snake_case; the server sees it exactly as
         * written.
         */
        @SerializedName("gameEngineVersion")
        private String gameEngineVersion;
        @SerializedName("type")
        private String type;
        @SerializedName("ver")
        private String version;

        public void setSandbox(boolean sandbox) {
            isSandbox = sandbox;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setEnvironment(String environment) {
            this.environment = environment;
        }

        public void setPlayDevice(String playDevice) {
            this.playDevice = playDevice;
        }

        public void setConsumerKey(String consumerKey) {
            this.consumerKey = consumerKey;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUseStandaloneAuth(Boolean useStandaloneAuth) {
            this.useStandaloneAuth = useStandaloneAuth;
        }

        public void setReceiptSdkVersion(String receiptSdkVersion) {
            this.receiptSdkVersion = receiptSdkVersion;
        }

        public void setReceiptSdkType(String receiptSdkType) {
            this.receiptSdkType = receiptSdkType;
        }

        public void setGameEngineVersion(String gameEngineVersion) {
            this.gameEngineVersion = gameEngineVersion;
        }
    }

    /**
     * The event being logged as a kind and a name, both left out when unset.
     */
    public static class UsageEvent {
        @SerializedName("kind")
        private String kind;
        @SerializedName("name")
        private String name;

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Error details, all stored as strings, including the error number and HTTP status.
     */
    public static class UsageError {
        @SerializedName("kind")
        private String kind;
        @SerializedName("error_number")
        private String errorNumber;
        @SerializedName("http_status")
        private String httpStatus;
        /**
         * Holds JSON text as a plain string, so Gson escapes it inside the payload rather than
         * nesting it.
         */
        @SerializedName("raw_json")
        private String rawJson;

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setErrorNumber(String errorNumber) {
            this.errorNumber = errorNumber;
        }

        public void setHttpStatus(String httpStatus) {
            this.httpStatus = httpStatus;
        }

        public void setRawJson(String rawJson) {
            this.rawJson = rawJson;
        }
    }
}
