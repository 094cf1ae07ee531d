/*
 * Serializable error model with two nested forms that copy an integer code and log text at
 * construction: SessionError from an HttpError and WebViewError from a WebView resource error. The
 * private constructor keeps subclasses to these two.
 */
package com.galratix.android.lib.auth.model;

import android.webkit.WebResourceError;

import java.io.Serializable;

public abstract class InactivateError implements Serializable {

    private InactivateError() {}

    public abstract int getErrorCode();

    public abstract String getLogMessage();

    public static final class SessionError extends InactivateError {

        private final int errorCode;

        private final String logMessage;

        public SessionError(HttpError httpError) {
            this.errorCode = httpError.getErrorCode();
            this.logMessage = httpError.getLogMessage();
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String getLogMessage() {
            return logMessage;
        }
    }

    public static final class WebViewError extends InactivateError {
        private final int errorCode;
        private final String logMessage;

        public WebViewError(WebResourceError webResourceError) {
            // SessionError keeps the 10000-series HttpError code, while this keeps the WebView's
            // own error code.
            this.errorCode = webResourceError.getErrorCode();
            // getDescription returns a CharSequence, so it is turned into a String for storage and
            // serialization.
            this.logMessage = webResourceError.getDescription().toString();
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String getLogMessage() {
            return logMessage;
        }
    }
}
