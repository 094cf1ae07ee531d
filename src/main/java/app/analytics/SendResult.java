/*
 * Immutable holder of one event-server reply; the sender reads the status and the sync flag
 * through package-private getters.
 */
package app.analytics;

/**
 * One answer of the event server: the HTTP status, the id the server gave the event and whether the
 * server asks for the browser sync.
 */
class SendResult {
    private final int responseCode;
    private final String id;
    private final boolean doSync;

    SendResult(int responseCode, String id, boolean doSync) {
        this.responseCode = responseCode;
        this.id = id;
        this.doSync = doSync;
    }

    int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns the doSync value given at construction.
     */
    boolean shouldSync() {
        return doSync;
    }
}
