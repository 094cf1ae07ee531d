/*
 * Immutable error report; getMessage gives its text and isRetryable says whether the login may be
 * tried again.
 */
package auth;

/**
 * The error of a failed login, as the login provider reports it.
 */
public class AuthResult {
    private final String message;
    private final String code;
    private final boolean retryable;

    public AuthResult(String message, String code, boolean retryable) {
        this.message = message;
        this.code = code;
        this.retryable = retryable;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRetryable() {
        return retryable;
    }
}
