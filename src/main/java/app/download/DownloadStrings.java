package app.download;

import com.galratix.games.android.R;

/**
 * String ids of the download toasts.
 */
final class DownloadStrings {
    /** One %s: the title. */
    static final int started = R.string.dmm_games_download_started;
    static final int completed = R.string.dmm_games_download_completed;
    static final int failed = R.string.dmm_games_download_failed;
    static final int cancelled = R.string.dmm_games_download_cancelled;

    static final int storageError = R.string.dmm_games_download_storage_error;
    static final int systemError = R.string.dmm_games_download_system_error;
    static final int connectError = R.string.dmm_games_download_connect_error;

    private DownloadStrings() {
    }
}
