package api.result;

import com.google.android.gms.common.api.Status;

/**
 * An {@link ApiException} for the given status.
 **/
public class ResultException extends ApiException {

    /**
     * Adds no state of its own; the message and status both come from ApiException.
     */
    public ResultException(Status status) {
        super(status);
    }
}
