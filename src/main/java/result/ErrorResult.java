/*
 * Gson model of a failed login screen. It always has an error code, has the HTTP status and API
 * error code when they are known, and has the throwable's type and message when a throwable caused
 * the failure.
 */
package result;

import com.google.gson.annotations.SerializedName;

import response.SdkResponse;

/**
 * Sent to the game engine when the login screen closed with an error.
 */
public class ErrorResult {

    @SerializedName("errorCode")
    private final int errorCode;

    /**
     * These fields are boxed so an unknown value stays null, and Gson leaves null fields out by
     * default.
     */
    @SerializedName("httpStatus")
    private final Integer httpStatus;

    @SerializedName("apiErrorCode")
    private final Integer apiErrorCode;

    @SerializedName("error")
    private SdkResponse.Error error;

    public ErrorResult(int errorCode, Integer httpStatus, Integer apiErrorCode) {
        this.errorCode = errorCode;
        this.httpStatus = httpStatus;
        this.apiErrorCode = apiErrorCode;
    }

    public ErrorResult(Throwable throwable, int errorCode, Integer httpStatus, Integer apiErrorCode) {
        this(errorCode, httpStatus, apiErrorCode);
        this.error = new SdkResponse.Error(throwable);
    }
}
