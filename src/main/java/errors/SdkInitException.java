/*
 * Unchecked; its message defaults to the cause's toString.
 */
package errors;

/**
 * Thrown by StoreSdk.init when the SDK cannot be set up.
 */
public class SdkInitException extends RuntimeException {
    public SdkInitException(Throwable cause) {
        super(cause);
    }
}
