/*
 * Exception type that carries a message and, through the second constructor, an underlying cause.
 */
package app.exception;

public class WrappedAppException extends core.BaseException {

    public WrappedAppException(String message) {
        super(message);
    }

    public WrappedAppException(String message, Throwable t) {
        super(message, t);
    }
}
