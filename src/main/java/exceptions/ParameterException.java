/*
 * Message-only ApiException subtype, so handlers can catch it separately.
 */
package exceptions;

import api.ApiException;

public class ParameterException extends ApiException {
    public ParameterException(String message) {
        super(message);
    }
}
