/*
 * Download progress keyed by URL: start, bytes done of total, saved path, error code or cancel.
 */
package com.ralsatec.listener;

public interface IDownloadListener {
    void onStart(String url);
    void onDownloading(String url, long done, long total);
    void onDownloadSuccess(String url, String path);
    void onDownloadFailed(String url, int err);
    void onDownloadCancel(String url);
}
