package api.result;

import com.google.android.gms.common.api.Status;

/**
 * A result that carries a {@link Status}.
 *
 * @see Status
 */
public interface Result {
    /**
     * Returns the status of the operation.
     *
     * @return The status of the operation.
     */
    Status getStatus();
}
