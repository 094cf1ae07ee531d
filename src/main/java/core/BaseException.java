/*
 * Adds no state: both constructors pass the message, and the cause when given, straight to
 * SdkException, so code catching SdkException also catches these.
 */
package core;

import bridge.SdkException;

/**
 * Base of the app-side SDK errors (app.exception); reported to the engine like the other SDK errors.
 */
public class BaseException extends SdkException {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
