/*
 * Unchecked, so callers need not declare it; it carries only a message.
 */
package errors;

/**
 * Thrown when an SDK screen is used in a state it does not allow (e.g. before StoreSdk.init).
 */
public class SdkStateException extends RuntimeException {
    public SdkStateException(String message) {
        super(message);
    }
}
