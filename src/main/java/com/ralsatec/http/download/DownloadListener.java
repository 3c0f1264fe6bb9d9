/*
 * Callbacks that DownloadManager posts on the main thread for each state change or written chunk,
 * each given the shared task object.
 */
package com.ralsatec.http.download;

/** Progress of a DownloadManager task. */
public interface DownloadListener {
    void onStart(DownloadInfo info);

    void onDownloading(DownloadInfo info);

    void onDownloadSuccess(DownloadInfo info);

    void onDownloadFailed(DownloadInfo info);

    void onDownloadCancel(DownloadInfo info);
}
