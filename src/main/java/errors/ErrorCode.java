/*
 * Each constant pairs a numeric code with a string resource and a retry flag. Codes are grouped by
 * thousands per job: the CONFIG_GET codes in the 11000s, the user check in the 12000s and the
 * profile register in the 13000s. A group usually shares one message, so only the code tells its
 * causes apart. getErrorCode gives the code as text for logs, and getMessage resolves the resource
 * through the Context.
 */
package errors;

import android.content.Context;

import com.galratix.games.android.R;

/**
 * Error codes of the login, profile register, optional update and SDK state jobs. The code goes to the
 * log and to the game engine; the message (a string resource) is shown to the user. Retryable codes get
 * a retry button.
 */
public enum ErrorCode implements SdkError {
    FATAL(10000, R.string.sdk_error_fatal),
    LOGIN_FAILED(10001, R.string.sdk_error_login_failed),
    LOGIN_CANCEL(10002, R.string.sdk_error_login_cancel),
    /**
     * MAINTENANCE and the other 10000s each have their own message.
     */
    MAINTENANCE(10003, R.string.sdk_error_maintenance),

    CONFIG_GET_HTTP_STATUS(11000, R.string.sdk_error_config_get),
    CONFIG_GET_API_RESULT_NONE(11001, R.string.sdk_error_config_get),
    CONFIG_GET_API_FAILED(11002, R.string.sdk_error_config_get),
    CONFIG_GET_EXECUTION(11003, R.string.sdk_error_config_get),
    CONFIG_GET_INTERRUPTED(11004, R.string.sdk_error_config_get),
    CONFIG_GET_FATAL(11005, R.string.sdk_error_config_get),

    USER_CHECK_HTTP_STATUS(12000, R.string.sdk_error_user_check),
    USER_CHECK_API_RESULT_NONE(12001, R.string.sdk_error_user_check),
    USER_CHECK_API_FAILED(12002, R.string.sdk_error_user_check),
    USER_CHECK_EXECUTION(12003, R.string.sdk_error_user_check),
    USER_CHECK_INTERRUPTED(12004, R.string.sdk_error_user_check),
    USER_CHECK_FATAL(12005, R.string.sdk_error_user_check),

    PROFILE_AUTH_REGISTER_CONNECTION(13000, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_API_FAILED(13001, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_MODEL_NULL(13002, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_HTTP_STATUS(13003, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_EXECUTION(13004, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_INTERRUPTED(13005, R.string.sdk_error_profile_register),
    PROFILE_AUTO_REGISTER_FATAL(13006, R.string.sdk_error_profile_register),
    /**
     * The cancel code has its own message, unlike the rest of the 13000s.
     */
    PROFILE_REGISTER_CANCEL(13007, R.string.sdk_error_profile_register_cancel),

    SDK_NOT_INITIALIZED_AT_ACTIVITY(20000, R.string.sdk_error_not_initialized),
    SDK_NOT_INITIALIZED_AT_FRAGMENT(20001, R.string.sdk_error_not_initialized),
    /**
     * The 20000s cover SDK state; both not-initialized codes share one message.
     */
    SETTING_IS_NULL(20002, R.string.sdk_error_setting_is_null),

    /**
     * Only this code, APK_DOWNLOAD_FAILED and APK_DETAIL_NETWORK_ERROR pass true, so only these
     * three are retryable.
     */
    APK_DOWNLOAD_DISCONNECTED(21000, R.string.sdk_error_apk_download_disconnected, true),
    APK_DOWNLOAD_TASK_MAX(21001, R.string.sdk_error_apk_download_task_max),
    APK_DOWNLOAD_FAILED(21002, R.string.sdk_error_apk_download_failed, true),

    FLEXIBLE_BANNER_FUTURE_NULL(22000, R.string.sdk_error_flexible_banner),
    FLEXIBLE_BANNER_NETWORK_ERROR(22001, R.string.sdk_error_flexible_banner),
    FLEXIBLE_BANNER_ERROR_API(22002, R.string.sdk_error_flexible_banner),
    FLEXIBLE_BANNER_HTTP_STATUS(22003, R.string.sdk_error_flexible_banner),
    FLEXIBLE_BANNER_MODEL_NULL(22004, R.string.sdk_error_flexible_banner),
    FLEXIBLE_BANNER_LIST_NULL(22005, R.string.sdk_error_flexible_banner),

    APK_DETAIL_FUTURE_NULL(23000, R.string.sdk_error_apk_detail),
    /**
     * Has its own network message, unlike the rest of the APK_DETAIL group.
     */
    APK_DETAIL_NETWORK_ERROR(23001, R.string.sdk_error_apk_detail_network, true),
    APK_DETAIL_ERROR_API(23002, R.string.sdk_error_apk_detail),
    APK_DETAIL_HTTP_STATUS(23003, R.string.sdk_error_apk_detail),
    APK_DETAIL_MODEL_NULL(23004, R.string.sdk_error_apk_detail),
    APK_DETAIL_BODY_NULL(23005, R.string.sdk_error_apk_detail),
    APK_DETAIL_EXCEPTION(23006, R.string.sdk_error_apk_detail);

    /**
     * Public, and also returned by getCode; getErrorCode gives the same number as text.
     */
    public final int code;
    private final int messageId;
    private final boolean retryable;

    ErrorCode(int code, int messageId) {
        // Two-argument constants are never retryable.
        this(code, messageId, false);
    }

    ErrorCode(int code, int messageId, boolean retryable) {
        this.code = code;
        this.messageId = messageId;
        this.retryable = retryable;
    }

    public int getCode() {
        return code;
    }

    /** The code as log text. */
    @Override
    public String getErrorCode() {
        // For example, USER_CHECK_API_FAILED gives "12002".
        return Integer.toString(code);
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(messageId);
    }

    /** The message with the HTTP status that caused it. */
    public String getHttpMessage(Context context, int httpStatus) {
        // Fills the HTTP format resource with this code's message and the status, for example
        // FLEXIBLE_BANNER_HTTP_STATUS with 503.
        return context.getString(R.string.sdk_error_http_format, getMessage(context), httpStatus);
    }

    public boolean isRetryable() {
        return retryable;
    }
}
