/*
 * Lifecycle hooks that DownloadTask calls on start, finish and cancel.
 */
package app.download;

public interface TaskListener {
    void onCancelled(DownloadTask task);

    void onFinished(DownloadTask task, Boolean success);

    void onStarted(DownloadTask task);
}
