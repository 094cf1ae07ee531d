package app.download;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import logging.ConsoleStreams;
import util.FileUtil;

/**
 * Process-wide singleton tracking live downloads. A task is in the list from the moment it starts
 * until its cancel or finish callback removes it.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return DownloadManager.instance;
    }

    /**
     * Cap checked by enqueue. It counts every started task that no callback has removed yet.
     */
    public static int getMaxTasks() {
        return 3;
    }

    private final List<DownloadTask> tasks;

    private DownloadManager() {
        this.tasks = new LinkedList<DownloadTask>();
    }

    /**
     * Each event shows a long toast. Cancel and finish both
     * remove the task from the list, which frees a slot for enqueue.
     */
    private TaskListener createListener(final Context context) {
        return new TaskListener() {

            @Override
            public void onCancelled(final DownloadTask task) {
                final String message = context.getString(DownloadStrings.cancelled, task.getRequest().getTitle());
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                DownloadManager.this.tasks.remove(task);
            }

            @Override
            public void onFinished(final DownloadTask task, final Boolean success) {
                final String title = task.getRequest().getTitle();
                if (success) {
                    Toast.makeText(context, context.getString(DownloadStrings.completed, title), Toast.LENGTH_LONG).show();
                } else {
                    final String message = context.getString(DownloadStrings.failed, title);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    // A failure that leaves the error at NONE reaches the default branch and shows
                    // only the general failure toast.
                    switch (task.getError()) {
                        case STORAGE: {
                            Toast.makeText(context, DownloadStrings.storageError, Toast.LENGTH_LONG).show();
                            break;
                        }
                        case SYSTEM: {
                            Toast.makeText(context, DownloadStrings.systemError, Toast.LENGTH_LONG).show();
                            break;
                        }
                        case CONNECT: {
                            Toast.makeText(context, DownloadStrings.connectError, Toast.LENGTH_LONG).show();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                DownloadManager.this.tasks.remove(task);
            }

            @Override
            public void onStarted(final DownloadTask task) {
                final String message = context.getString(DownloadStrings.started, task.getRequest().getTitle());
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * The new id is one more than the largest live id, starting at 1. For example, live ids 2 and
     * 5 give 6. An empty list gives 1 again, so ids are reused once tasks are removed.
     */
    private int nextTaskId() {
        int n = 1;
        for (final DownloadTask task : this.tasks) {
            if (task.getId() >= n) {
                n = task.getId() + 1;
            }
        }
        return n;
    }

    /**
     * Returns 0 without starting anything when a live task has the same URL and the target file
     * exists or a live task writes that file name (before its task has created it). Otherwise the
     * task is added before it runs, so it counts toward the cap at once.
     */
    private int startTask(final Context context, final DownloadRequest downloadRequest) {
        if ((new File(downloadRequest.getDirectory(), downloadRequest.getFileName()).exists() || this.findByFileName(downloadRequest.getFileName()) != null) && this.findByUrl(downloadRequest.getUrl()) != null) {
            return 0;
        }
        final int nextTaskId = this.nextTaskId();
        final DownloadTask downloadTask = new DownloadTask(downloadRequest, nextTaskId, this.createListener(context));
        this.tasks.add(downloadTask);
        downloadTask.execute();
        return nextTaskId;
    }

    /**
     * Synchronized so the count check and the add happen as one step. Returns -1 when the cap is
     * reached.
     */
    public synchronized int enqueue(final Context context, final DownloadRequest downloadRequest) {
        if (this.getTaskCount() >= getMaxTasks()) {
            return -1;
        }
        return this.startTask(context, downloadRequest);
    }

    /**
     * An unknown id is ignored. cancel(true) may interrupt the worker. The task leaves the list
     * through its onCancelled callback.
     */
    public void cancelTask(final int taskId) {
        final DownloadTask task = this.findById(taskId);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Deletes regular files under directory that no running task uses and that have not been modified for
     * five minutes. A file whose task failed is deleted at once.
     */
    public void cleanStaleFiles(final String directory) {
        File[] listFiles;
        try {
            listFiles = FileUtil.listFiles(directory, 2);
        }
        catch (IllegalArgumentException ex) {
            // If listing throws IllegalArgumentException, the event is logged and no file is
            // touched.
            ConsoleStreams.getOut().println("LOCAL FILE FAILED");
            return;
        }
        if (listFiles.length == 0) {
            return;
        }
        for (final File file : listFiles) {
            final String absolutePath = file.getAbsolutePath();
            if (file.exists()) {
                if (!file.isDirectory()) {
                    // A file of a running download is kept; one of a failed download is removed at once.
                    boolean active = false;
                    boolean failed = false;
                    if (this.getTaskCount() > 0) {
                        final DownloadTask task = this.findByFileName(file.getName());
                        if (task != null) {
                            active = task.getError() == DownloadError.NONE;
                            failed = !active;
                        }
                    }
                    if (!active) {
                        if (!file.exists() || !file.isFile()) {
                            ConsoleStreams.getOut().println("FILE NOT FOUND OR DIR : " + file.getAbsolutePath());
                        }
                        else {
                            // Files untouched for more than five minutes count as stale.
                            if (new Date(System.currentTimeMillis() - 300000L).after(new Date(file.lastModified())) || failed) {
                                FileUtil.deleteFile(absolutePath);
                                ConsoleStreams.getOut().println("DELETE : " + absolutePath);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first match. A null key returns null, and requests without a key never match.
     */
    public DownloadTask findByKey(final String key) {
        if (key == null) {
            return null;
        }
        for (final DownloadTask downloadTask : this.tasks) {
            final DownloadRequest request = downloadTask.getRequest();
            if (request != null && key.equals(request.getKey())) {
                return downloadTask;
            }
        }
        return null;
    }

    public DownloadTask findByFileName(final String fileName) {
        if (fileName == null) {
            return null;
        }
        for (final DownloadTask downloadTask : this.tasks) {
            final DownloadRequest request = downloadTask.getRequest();
            if (request != null && fileName.equals(request.getFileName())) {
                return downloadTask;
            }
        }
        return null;
    }

    /**
     * Takes a long, so int task ids widen to it for the comparison.
     */
    public DownloadTask findById(final long id) {
        for (final DownloadTask downloadTask : this.tasks) {
            if (downloadTask.getId() == id) {
                return downloadTask;
            }
        }
        return null;
    }

    /**
     * Every live task must have a request with a non-null URL, or the equals call throws
     * NullPointerException. A null url simply never matches.
     */
    public DownloadTask findByUrl(final String url) {
        for (final DownloadTask downloadTask : this.tasks) {
            if (downloadTask.getRequest().getUrl().equals(url)) {
                return downloadTask;
            }
        }
        return null;
    }

    public int getTaskCount() {
        return this.tasks.size();
    }
}
