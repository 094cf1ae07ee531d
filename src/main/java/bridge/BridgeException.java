/*
 * Bridge-level SDK error carrying a message and, optionally, its cause.
 */
package bridge;

public class BridgeException extends SdkException {
    public BridgeException(String message) {
        super(message);
    }

    public BridgeException(String message, Throwable cause) {
        super(message, cause);
    }
}
