/*
 * Turns file-system writes to one APK in a directory into progress bar updates. Callers register a
 * bar per download task id. Each MODIFY or CLOSE_WRITE event on the watched file reads its current
 * length, looks up each registered task's total size through DownloadManager and posts the percent
 * to the main thread. The map is shared between caller threads and the observer thread, so every
 * access holds its lock.
 */
package watcher;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.download.DownloadManager;
import app.download.DownloadTask;

/**
 * Watches the download directory for writes to {@code <apkName>.apk} and moves the progress bar of
 * each registered download task to the share of the file written so far (whole percent).
 */
public class ApkFileWatcher extends FileObserver {

    private final String fileName;
    private final String dirPath;
    private final Map<Integer, ProgressBar> progressBars = new HashMap<Integer, ProgressBar>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApkFileWatcher(final String apkName, final String dirPath) {
        // Only these two events reach onEvent, and only once startWatching has been called.
        super(dirPath, FileObserver.MODIFY | FileObserver.CLOSE_WRITE);
        this.fileName = apkName + ".apk";
        this.dirPath = dirPath;
    }

    public void register(final int taskId, final ProgressBar progressBar) {
        synchronized (progressBars) {
            progressBars.put(taskId, progressBar);
        }
    }

    public void unregister(final int taskId) {
        synchronized (progressBars) {
            progressBars.remove(taskId);
        }
    }

    @Override
    public void onEvent(final int event, final String path) {
        // path is the name relative to the watched directory, so other files and a null path are
        // ignored.
        if (!fileName.equals(path)) {
            return;
        }
        // The length is read once per event, outside the lock, and shared by all registered tasks.
        long written = new File(dirPath, path).length();
        synchronized (progressBars) {
            for (Map.Entry<Integer, ProgressBar> entry : progressBars.entrySet()) {
                DownloadTask task = DownloadManager.getInstance().findById(entry.getKey());
                // A task that is gone or has no known size is skipped, which also keeps the
                // division below off zero.
                if (task == null || task.getTotalSize() <= 0) {
                    continue;
                }
                final ProgressBar bar = entry.getValue();
                // Whole percent, rounded down and capped at 100: 3,000,000 of 4,000,000 bytes
                // gives 75, and a file larger than the total still shows 100.
                final int percent = (int) Math.min(100, written * 100 / task.getTotalSize());
                // The bar is updated through the main looper because events arrive on
                // FileObserver's own thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bar.setProgress(percent);
                    }
                });
            }
        }
    }
}
