/*
 * Exception type that carries only a message, handed to core.BaseException.
 */
package app.exception;

public class AppException extends core.BaseException {
    public AppException(String message) {
        super(message);
    }
}
