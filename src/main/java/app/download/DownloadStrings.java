/*
 * Gives each download toast outcome one named string resource constant for callers to use.
 */
package app.download;

import com.galratix.games.android.R;

/**
 * String ids of the download toasts.
 */
final class DownloadStrings {
    /** One %s: the title. */
    static final int started = R.string.download_started;
    static final int completed = R.string.download_completed;
    static final int failed = R.string.download_failed;
    static final int cancelled = R.string.download_cancelled;

    /**
     * Texts that name the cause of an error, kept apart from the outcome texts above.
     */
    static final int storageError = R.string.download_storage_error;
    static final int systemError = R.string.download_system_error;
    static final int connectError = R.string.download_connect_error;

    /**
     * Holds constants only and is never created.
     */
    private DownloadStrings() {
    }
}
