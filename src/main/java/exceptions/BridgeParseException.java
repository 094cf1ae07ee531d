/*
 * Every instance carries the same fixed message, so only the cause tells parse failures apart.
 */
package exceptions;

import bridge.ParameterFormatException;

/**
 * The payload of an SDK bridge call could not be parsed.
 */
public class BridgeParseException extends ParameterFormatException {
    public BridgeParseException(Throwable cause) {
        super("Illegal Format(Parameter json)", cause);
    }
}
