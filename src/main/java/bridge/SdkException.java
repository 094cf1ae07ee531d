/*
 * Root of the SDK error types; both constructors pass the message and cause straight through to
 * BridgeError.
 */
package bridge;

import exceptions.BridgeError;

/**
 * Base of the SDK errors that a bridge or menu call returns as they are; anything else is wrapped
 * in {@link UnknownException}.
 */
public class SdkException extends BridgeError {
    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
