package api.result;

import com.google.android.gms.common.api.Status;

/**
 * Base type for a result that may arrive asynchronously.
 *
 * @param <R> The result type.
 */
public abstract class PendingResult<R extends Result> {

    /**
     * The callback receives only the Status, never a result of type R.
     */
    public interface StatusCallback {

        void onResult(Status status);
    }
}
