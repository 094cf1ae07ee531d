package api.result;

import com.google.android.gms.common.api.Status;

/**
 * Exception carrying the {@link Status} of a failed call.
 */
public class ApiException extends Exception {

    @Deprecated
    protected final Status status;

    public ApiException(Status status) {
        // When getStatusMessage() returns null the message ends after ": "; a null status throws here.
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
