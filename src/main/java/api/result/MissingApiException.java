package api.result;

/**
 * Thrown when a required API is missing; the message names what is missing.
 *
 */
public final class MissingApiException extends UnsupportedOperationException {

    private final com.google.android.gms.common.ConnectionResult connectionResult;

    public MissingApiException(com.google.android.gms.common.ConnectionResult connectionResult) {
        this.connectionResult = connectionResult;
    }

    @Override
    public String getMessage() {
        // Built on each call from the connection result's string form; a null one gives "Missing
        // null".
        return "Missing " + connectionResult;
    }
}
