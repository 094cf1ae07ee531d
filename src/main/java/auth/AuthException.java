/*
 * Checked error thrown by AuthIntentHelper.parseResult when no credentials come back.
 */
package auth;

/**
 * The login provider's result holds no credentials (cancelled or failed login).
 */
public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
