/*
 * Reports an upload's outcome: the file's URL, or an error code and message.
 */
package com.obrevo.solid.callback;

/**
 * Result of WLCGConfig.uploadFile.
 */
public interface UploadCallback {
    void onUploadSuccess(String fileUrl);

    void onUploadFailed(int code, String msg);
}
