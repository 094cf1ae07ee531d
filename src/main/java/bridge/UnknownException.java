/*
 * The message is the cause's toString, or the text null when the cause is null.
 */
package bridge;

/**
 * Wraps a throwable that is not an SDK error.
 */
public class UnknownException extends SdkException {
    public UnknownException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
