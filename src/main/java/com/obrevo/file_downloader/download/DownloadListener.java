/*
 * Callbacks for one download's lifecycle, each receiving the shared Progress. tag is a
 * caller-chosen value fixed at construction. DownloadTask calls these on its download thread.
 */
package com.obrevo.file_downloader.download;

import com.obrevo.file_downloader.Progress;

/**
 * Told of one download's progress; onFinish gets the downloaded File.
 */
public abstract class DownloadListener {
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(Object file, Progress progress);

    public abstract void onPause(Progress progress);

    public abstract void onRemove(Progress progress);
}
