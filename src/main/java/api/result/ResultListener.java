package api.result;

/**
 * Interface for receiving the result from an operation.
 *
 * @param <R> The type of result provided
 */
public interface ResultListener<R extends Result> {

    /**
     * Called with the result of the operation.
     */
    void onResult(R result);
}
