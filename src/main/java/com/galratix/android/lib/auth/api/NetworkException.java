/*
 * Checked exception hierarchy for network failures, where each nested subclass passes a fixed
 * three-digit code string and a Japanese user-facing message up to the shared constructor. Because
 * that constructor is private, only the classes nested here can extend it, so the set of codes
 * stays closed to this file. toString joins the code, the message and, when one exists, the cause
 * in parentheses.
 */
package com.galratix.android.lib.auth.api;

public abstract class NetworkException extends Exception {
    private final String code;

    /**
     * Only the nested subclasses can call this; throwable may be null, and getCause then returns
     * null.
     */
    private NetworkException(String code, String message, Throwable throwable) {
        super(message, throwable);
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        // Stays empty without a cause, so a ReadTimeoutException built with no argument renders as
        // "004: " plus its message and a trailing space.
        String cause = "";
        if (this.getCause() != null) {
            cause = "(" + this.getCause() + ")";
        }
        cause = cause == null ? "" : cause;
        return this.code + ": " + this.getMessage() + ' ' + cause;
    }

    /**
     * リクエストパラメータ不正
     *
     */
    public static final class IllegalParameterException extends NetworkException {
        /**
         * Name and offending value of the rejected request parameter; neither is checked, so
         * either may be null.
         */
        private final String key;
        private final Object value;

        public IllegalParameterException(String key, Object value, Throwable throwable) {
            super("001", "パラメータが不正です", throwable);
            this.key = key;
            this.value = value;
        }

        /**
         * Overload with no underlying cause.
         */
        public IllegalParameterException(String key, Object value) {
            this(key, value, null);
        }

        public final String getKey() {
            return key;
        }

        public final Object getValue() {
            return value;
        }
    }

    /**
     * ネットワーク未接続
     *
     */
    public static final class NotConnectNetworkException extends NetworkException {
        public NotConnectNetworkException(Throwable throwable) {
            super("002", "オフラインです", throwable);
        }

        /**
         * Each no-argument constructor in this file passes null, leaving getCause null and
         * toString without a parenthesised part.
         */
        public NotConnectNetworkException() {
            this(null);
        }
    }

    /**
     * ConnectionTimeout
     *
     */
    public static final class ConnectionTimeoutException extends NetworkException {
        public ConnectionTimeoutException(Throwable throwable) {
            super("003", "タイムアウトしました", throwable);
        }

        public ConnectionTimeoutException() {
            this(null);
        }
    }

    /**
     * ReadTimeout
     *
     */
    public static final class ReadTimeoutException extends NetworkException {
        public ReadTimeoutException(Throwable throwable) {
            super("004", "読み込みタイムアウトしました", throwable);
        }

        public ReadTimeoutException() {
            this(null);
        }
    }

    /**
     * 接続失敗
     *
     */
    public static final class FailedConnectException extends NetworkException {
        public FailedConnectException(Throwable throwable) {
            super("005", "接続が失敗しました", throwable);
        }

        public FailedConnectException() {
            this(null);
        }
    }

    /**
     * データ送信失敗
     *
     */
    public static final class FailedSendException extends NetworkException {
        public FailedSendException(Throwable throwable) {
            super("006", "送信に失敗しました", throwable);
        }

        public FailedSendException() {
            this(null);
        }
    }

    /**
     * ネットワークレスポンスNG
     *
     */
    public static final class NotFoundResponse extends NetworkException {
        public NotFoundResponse(Throwable throwable) {
            super("007", "レスポンスが取得できませんでした", throwable);
        }

        public NotFoundResponse() {
            this(null);
        }
    }

    /**
     * 未知のエラー
     *
     */
    public static final class UnknownException extends NetworkException {
        /**
         * Catch-all code "999", kept apart from the sequential 001 to 007 codes used above.
         */
        public UnknownException(Throwable throwable) {
            super("999", "エラーが発生しました", throwable);
        }

        public UnknownException() {
            this(null);
        }
    }

}
