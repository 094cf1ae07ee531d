package app.download;

/**
 * Task lifecycle events for the manager. onFinished receives the background result, and
 * onCancelled is called instead of it after a cancel.
 */
public interface TaskListener {
    void onCancelled(DownloadTask p0);

    void onFinished(DownloadTask p0, Boolean p1);

    void onStarted(DownloadTask p0);
}
