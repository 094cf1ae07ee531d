/*
 * Serializable error model for HTTP calls with two concrete forms: ServerError for an API error
 * response and InternalError for a thrown exception. Each form computes its integer code and log
 * message once in its constructor and stores them, so the getters only read stored values. The
 * private constructor limits subclasses to the nested ones.
 */
package com.galratix.android.lib.auth.model;

import com.galratix.android.lib.auth.api.NetworkException;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;

import java.io.Serializable;

public abstract class HttpError implements Serializable {

    private HttpError() {}

    /**
     * Codes 10000 to 10005 identify the error source; only NETWORK_ERROR_CODE, ERR_EXCEPTION and
     * API_ERROR are assigned in this file.
     */
    public static final int NETWORK_ERROR_CODE = 10000;

    public static final int CONNECTION_FAILED = 10001;

    public static final int ERR_EXCEPTION = 10002;

    public static final int ERR_TIMEOUT_EXCEPTION = 10003;

    public static final int ERR_JSON_EXCEPTION = 10004;

    public static final int API_ERROR = 10005;

    public static final  Companion Companion = new Companion();

    public abstract int getErrorCode();

    public abstract String getLogMessage();

    public static final class Companion {
        private Companion() {}
    }

    public static final class ServerError extends HttpError {

        private final int errorCode;

        private final String logMessage;

        private final DMMOpenAPIErrorMessage apiError;

        public ServerError(ApiError error) {
            // Looks up the known message entry for the body code; the lookup may yield null, and
            // the log then prints null for both name and reason.
            this.apiError = DMMOpenAPIErrorMessage.Companion.getErrorMessage(error.getBody().getCode());
            this.errorCode = API_ERROR;
            this.logMessage = "response_id : " + error.getHeader().getResponseId() +
                    " error_code : " + (this.apiError != null ? this.apiError.name() : null) +
                    " error_message : " + (this.apiError != null ? this.apiError.getReason() : null);
        }

        public final DMMOpenAPIErrorMessage getApiError() {
            return this.apiError;
        }

        @Override
        public int getErrorCode() {
            return this.errorCode;
        }

        @Override
        public String getLogMessage() {
            return this.logMessage;
        }
    }

    public static final class InternalError extends HttpError {

        private final String message;

        private final int errorCode;

        private final String logMessage;

        public InternalError(Throwable throwable) {
            this.message = throwable.getMessage();
            // Any NetworkException subtype, such as ReadTimeoutException, maps to 10000; any other
            // throwable maps to 10002.
            this.errorCode = throwable instanceof NetworkException ? NETWORK_ERROR_CODE : ERR_EXCEPTION;
            // errorCode is assigned on the line above, so getErrorCode already returns the chosen
            // code here.
            this.logMessage = "error_code : " + getErrorCode() + " error_message : " + this.message;
        }

        public final String getMessage() {
            return this.message;
        }

        @Override
        public int getErrorCode() {
            return this.errorCode;
        }

        @Override
        public String getLogMessage() {
            return this.logMessage;
        }
    }

}
