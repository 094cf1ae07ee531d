/*
 * Mutable bean that describes one download: source URL, target directory and file name, a title, a
 * key and an optional completion callback. DownloadManager finds tasks by the key, file name and
 * URL held here. DownloadTask reads these fields and writes back its id.
 */
package app.download;

public class DownloadRequest {

    private String directory;
    private String fileName;
    /**
     * May be null; DownloadTask then skips onSuccess and onFailure.
     */
    private DownloadCallback listener;
    /**
     * Stays 0 until DownloadTask.onPreExecute copies in the int id of the task that runs this
     * request.
     */
    private long taskId;
    private String title;
    private String url;
    private String key;

    public String getKey() {
        return this.key;
    }

    public String getDirectory() {
        return this.directory;
    }

    public String getFileName() {
        return this.fileName;
    }

    public long getTaskId() {
        return this.taskId;
    }

    public DownloadCallback getListener() {
        return this.listener;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setDirectory(final String directory) {
        this.directory = directory;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public void setTaskId(final long taskId) {
        this.taskId = taskId;
    }

    public void setListener(final DownloadCallback listener) {
        this.listener = listener;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
