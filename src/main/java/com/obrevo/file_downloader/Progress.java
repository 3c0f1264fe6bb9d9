/*
 * Mutable state of one download, shared between the task running it, that task's listeners and the
 * progress store.
 */
package com.obrevo.file_downloader;

/**
 * State of one download. status: 0 none, 1 waiting, 2 loading, 3 paused, 4 error, 5 finished.
 */
public class Progress {
    public static final int NONE = 0, WAITING = 1, LOADING = 2, PAUSE = 3, ERROR = 4, FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    /**
     * -1 means the total length is unknown, as when the response gives no content length; fraction
     * is then not updated while copying.
     */
    public long totalSize = -1;
    public long currentSize;
    public long speed;
    public int status;
    public long date = System.currentTimeMillis();
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", url=" + url + ", filePath=" + filePath + ", fraction=" + fraction
                + ", totalSize=" + totalSize + ", currentSize=" + currentSize + ", status=" + status + '}';
    }
}
