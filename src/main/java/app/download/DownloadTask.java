/*
 * Downloads one request's URL into its directory and file on an AsyncTask. First a HEAD request
 * reads the size. If part of the file is already on disk, a ranged GET resumes after it. The
 * failure cause is recorded in error for DownloadManager to read. On the main thread,
 * onPreExecute, onPostExecute and onCancelled report to the TaskListener; onPostExecute also
 * reports to the request's own DownloadCallback.
 */
package app.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import util.FileUtil;

public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    private final DownloadRequest request;
    private final int taskId;
    /**
     * Written by the background thread and read by listeners after it ends; it stays NONE for
     * failures that have no mapped cause.
     */
    private DownloadError error;
    /**
     * Bytes of the file present so far, including bytes found on disk before the GET.
     */
    private long downloaded;
    private long totalSize;
    /**
     * Highest whole percentage published so far (0 to 100); progress is published only when this
     * rises.
     */
    private int progress;
    private final TaskListener listener;

    public DownloadTask(final DownloadRequest request, final int taskId, final TaskListener taskListener) {
        this.request = request;
        this.taskId = taskId;
        this.listener = taskListener;
        this.error = DownloadError.NONE;
    }

    /**
     * HEAD request for the size only. The length header is read as a long, as getContentLength's
     * int gives -1 for a file over 2 GB; no length, or one that is not a number, returns -1.
     * An IOException records CONNECT and returns -1.
     */
    private long fetchContentLength() {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection)new URL(this.request.getUrl()).openConnection();
            httpURLConnection.setRequestMethod("HEAD");
            // A missing header gives getHeaderField null, and Long.parseLong(null) throws
            // NumberFormatException, so this path returns -1 with error still NONE.
            return Long.parseLong(httpURLConnection.getHeaderField("Content-Length"));
        }
        catch (NumberFormatException ex) {
            return -1L;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            this.error = DownloadError.CONNECT;
            return -1L;
        }
        finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        this.totalSize = this.fetchContentLength();
        // A -1 size ends the task before any file is touched; error is then CONNECT or still NONE.
        if (this.totalSize < 0L) {
            return Boolean.FALSE;
        }
        final File directory = new File(this.request.getDirectory());
        final File file = new File(directory, this.request.getFileName());
        // The result of mkdirs is ignored; if the directory cannot be made, createNewFile throws
        // and the task fails with error NONE.
        directory.mkdirs();
        if (!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (IOException ex) {
                ex.printStackTrace();
                return Boolean.FALSE;
            }
        }
        else {
            this.downloaded = file.length();
            // A file already as long as the remote size counts as complete without a GET. Example:
            // 1000 bytes on disk and a HEAD size of 1000 returns TRUE at once.
            if (this.downloaded == this.totalSize) {
                return Boolean.TRUE;
            }
        }
        // Only the bytes still missing must fit. Example: a size of 1000 with 400 on disk checks
        // for 600 free bytes; a new file checks for all 1000.
        if (FileUtil.isStorageFull(this.request.getDirectory(), this.totalSize - this.downloaded)) {
            this.error = DownloadError.STORAGE;
            return Boolean.FALSE;
        }
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            httpURLConnection = (HttpURLConnection)new URL(this.request.getUrl()).openConnection();
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("GET");
            // Resume after the bytes already on disk.
            httpURLConnection.setRequestProperty("Range", String.format(Locale.ENGLISH, "bytes=%d-%d", this.downloaded, this.totalSize));
            httpURLConnection.connect();
            // 206 is appended to the bytes on disk; 200 (the Range was ignored) replaces the file.
            final int status = httpURLConnection.getResponseCode();
            if (status == 200 || status == 206) {
                inputStream = httpURLConnection.getInputStream();
                // The second argument is the append flag, so only a 206 reply keeps the existing
                // bytes.
                outputStream = new FileOutputStream(file, status == 206);
                if (status == 200) {
                    // A 200 reply sends the whole body from byte 0, so counting restarts to keep
                    // progress correct.
                    this.downloaded = 0L;
                }
                final byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    // Cancellation is checked once per chunk after a read. A cancelled download
                    // deletes its partial file, so it cannot be resumed later.
                    if (this.isCancelled()) {
                        file.delete();
                        return Boolean.FALSE;
                    }
                    // If other code removes the file mid-download, the task stops with FALSE and
                    // leaves error as NONE.
                    if (!file.exists()) {
                        return Boolean.FALSE;
                    }
                    outputStream.write(buffer, 0, read);
                    this.downloaded += read;
                    // The guard keeps a size of 0 out of the division. Example: 2500 of 10000
                    // bytes gives 25.
                    if (this.totalSize > 0L) {
                        if (this.downloaded > 0L) {
                            final int percent = (int)(this.downloaded / (double)this.totalSize * 100.0);
                            if (percent > this.progress) {
                                this.progress = percent;
                                this.publishProgress();
                            }
                        }
                    }
                }
                // Success means the stream ended; downloaded is not compared with totalSize.
                return Boolean.TRUE;
            }
            // Any other status (404, 416, 500...) is a failed download.
            this.error = DownloadError.CONNECT;
            return Boolean.FALSE;
        }
        catch (MalformedURLException ex) {
            ex.printStackTrace();
            this.error = DownloadError.SYSTEM;
            return Boolean.FALSE;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            this.error = DownloadError.CONNECT;
            return Boolean.FALSE;
        }
        finally {
            // Each cleanup step runs on its own, and a close failure is only printed, so the
            // method's returned value stands.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public long getDownloaded() {
        return this.downloaded;
    }

    public DownloadError getError() {
        return this.error;
    }

    public int getId() {
        return this.taskId;
    }

    public DownloadRequest getRequest() {
        return this.request;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        // The request's callback runs before the TaskListener. DownloadManager's listener removes
        // the task from its list, so the callback still sees the task as live.
        final DownloadCallback callback = this.request.getListener();
        if (callback != null) {
            if (success) {
                callback.onSuccess(this.request);
            }
            else {
                callback.onFailure(this.request);
            }
        }
        if (this.listener != null) {
            this.listener.onFinished(this, success);
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after cancel, so the request's callback is
        // not called for a cancelled download.
        super.onCancelled();
        if (this.listener != null) {
            this.listener.onCancelled(this);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the request carries its task id before
        // any work starts.
        this.request.setTaskId(this.taskId);
        if (this.listener != null) {
            this.listener.onStarted(this);
        }
    }
}
