/*
 * Adds nothing to ApiException but its own type and the given message.
 */
package exceptions;

import api.ApiException;

public class TokenRequiredException extends ApiException {
    public TokenRequiredException(String message) {
        super(message);
    }
}
