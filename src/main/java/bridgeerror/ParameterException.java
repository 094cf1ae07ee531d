/*
 * Signals an invalid bridge parameter value, with or without a cause; as an SdkException it is
 * returned unwrapped.
 */
package bridgeerror;

import bridge.SdkException;

/**
 * A bridge parameter has an invalid value.
 */
public class ParameterException extends SdkException {
    public ParameterException(String message) {
        super(message);
    }

    public ParameterException(String message, Throwable cause) {
        super(message, cause);
    }
}
