/*
 * Callback that DownloadTask notifies on the main thread when a download succeeds or fails.
 */
package app.download;

public interface DownloadCallback {
    void onSuccess(DownloadRequest request);

    void onFailure(DownloadRequest request);
}
