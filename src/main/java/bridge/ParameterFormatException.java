/*
 * Keeps the parse failure as its cause, so callers can inspect the underlying error.
 */
package bridge;

/**
 * The call's parameters could not be parsed.
 */
public class ParameterFormatException extends SdkException {
    public ParameterFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
