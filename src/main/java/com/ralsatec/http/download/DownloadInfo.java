/*
 * Shared state of one download task. The download thread writes it, and listeners read it on the
 * UI thread. Status and error are plain ints taken from the constants below.
 */
package com.ralsatec.http.download;

import java.io.File;

/** One download: URL, target file, state (0 idle, 1 started, 2 downloading, 3 failed, 4 done, 5 cancelled). */
public class DownloadInfo {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_CANCEL = 5;
    public static final int ERR_NO_SPACE = 1;
    public static final int ERR_NETWORK = 2;
    public static final int ERR_MD5 = 3;

    private final String url;
    private final File file;
    /**
     * Volatile so that stopTask and the UI thread see writes made by the download thread; errCode
     * stays 0 until fail sets one of the ERR_ codes.
     */
    volatile int status = STATUS_IDLE;
    volatile int errCode = 0;
    volatile long downloadedLength = 0;
    /**
     * Set from the server's content length, which is -1 when no length is sent.
     */
    volatile long length = 0;

    public DownloadInfo(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public int getStatus() {
        return status;
    }

    public int getErrCode() {
        return errCode;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public long getLength() {
        return length;
    }

    /**
     * The FINISHED status alone is not enough: the file must still exist on disk, so a deleted
     * file reads as not finished.
     */
    public boolean isFinished() {
        return status == STATUS_FINISHED && file != null && file.exists();
    }

    public boolean isNoMemorySpace() {
        return errCode == ERR_NO_SPACE;
    }
}
