/*
 * An ApiException that carries only a message and can be caught apart from other API errors.
 */
package exceptions;

import api.ApiException;

public class InvalidRequestException extends ApiException {
    public InvalidRequestException(String message) {
        super(message);
    }
}
