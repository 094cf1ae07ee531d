/*
 * Adds no state; both constructors hand the message and cause to SdkException.
 */
package engine;

import bridge.SdkException;

public class GameEngineException extends SdkException {
    public GameEngineException(String message) {
        super(message);
    }

    public GameEngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
