/*
 * Message-only ApiException whose type alone marks the kind of failure.
 */
package exceptions;

import api.ApiException;

public class UnsupportedApiException extends ApiException {
    public UnsupportedApiException(String message) {
        super(message);
    }
}
