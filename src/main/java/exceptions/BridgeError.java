/*
 * Unchecked, so bridge calls need not declare it; it holds a message and, optionally, the
 * underlying cause.
 */
package exceptions;

/**
 * Root of the errors a bridge call reports to the game engine (serialized by SdkResponse).
 */
public class BridgeError extends RuntimeException {
    public BridgeError(String message) {
        super(message);
    }

    public BridgeError(String message, Throwable cause) {
        super(message, cause);
    }
}
