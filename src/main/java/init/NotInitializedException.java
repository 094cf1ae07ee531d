/*
 * Message-only SdkException; no constructor takes a cause.
 */
package init;

import bridge.SdkException;

public class NotInitializedException extends SdkException {
    public NotInitializedException(String message) {
        super(message);
    }
}
