/*
 * Unchecked error raised while a request is being built; it carries only a message.
 */
package api;

/**
 * Base of the OpenSocial request errors found before a request is sent (unchecked; the server-side
 * status error is api.result.ApiException).
 */
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
