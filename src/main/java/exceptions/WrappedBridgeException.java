/*
 * Passes the throwable to UnknownException as its cause and adds no message or state of its own.
 */
package exceptions;

import bridge.UnknownException;

/**
 * Wraps a throwable of an SDK bridge call that is not a {@link BridgeError}.
 */
public class WrappedBridgeException extends UnknownException {
    public WrappedBridgeException(Throwable cause) {
        super(cause);
    }
}
