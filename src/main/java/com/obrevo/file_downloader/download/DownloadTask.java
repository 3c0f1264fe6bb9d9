/*
 * Runs one file download and keeps its Progress current. start marks the task WAITING and queues
 * it on FileDownload's pool. run moves it to LOADING, streams the body to disk through download,
 * and ends in FINISH, ERROR or a pause, telling listeners at each step. pause only changes the
 * status, which the copy loop checks between buffers. remove pauses the task, unregisters it and
 * deletes its stored record. A download resumes from the bytes on disk when their length matches
 * the recorded currentSize.
 */
package com.obrevo.file_downloader.download;

import android.text.TextUtils;

import com.eldetec.game.proguard.db.ProgressStore;
import com.obrevo.file_downloader.FileTransferUtils;
import com.obrevo.file_downloader.Progress;
import com.obrevo.file_downloader.base.TransferRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download into FileDownload's folder, run on its thread pool. A partly downloaded file is
 * resumed with a Range request; listeners are told on the download thread.
 */
public class DownloadTask implements Runnable {
    public final Progress progress;
    public final TransferRequest request;
    private final List<DownloadListener> listeners = new ArrayList<>();
    /**
     * remove sets this under the task's lock, and save checks it under the same lock, so a
     * download thread that saves afterwards does not write back a record remove deleted.
     */
    private boolean removed;

    public DownloadTask(String tag, TransferRequest request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.url;
        progress.status = Progress.NONE;
    }

    public DownloadTask(Progress progress, TransferRequest request) {
        this.progress = progress;
        this.request = request;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public DownloadTask save() {
        synchronized (this) {
            if (!removed) {
                ProgressStore.getInstance().replace(progress);
            }
        }
        return this;
    }

    public void start() {
        // A task that is already queued or running is left as it is, so it is never submitted
        // twice.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        progress.status = Progress.WAITING;
        FileDownload.getInstance().getThreadPool().execute(this);
    }

    public void pause() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            // Only a queued or running task can pause. A running copy loop sees PAUSE at its next
            // buffer and stops.
            progress.status = Progress.PAUSE;
        }
    }

    public void remove(boolean deleteFile) {
        pause();
        FileDownload.getInstance().removeTask(progress.tag);
        synchronized (this) {
            removed = true;
            ProgressStore.getInstance().delete(progress.tag);
        }
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        // Listeners are iterated over a copy, so a listener that registers another during its
        // callback does not break the loop.
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onRemove(progress);
        }
    }

    @Override
    public void run() {
        // A task paused or removed while it was queued arrives here not WAITING and exits without
        // downloading.
        if (progress.status != Progress.WAITING) {
            return;
        }
        FileDownload client = FileDownload.getInstance();
        client.addRunnableTask(progress.tag, this);
        progress.status = Progress.LOADING;
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onStart(progress);
        }
        try {
            File file = download(client);
            // A null file means the copy loop saw a non-LOADING status and stopped early;
            // listeners get onPause.
            if (file == null) {
                notifyPaused();
                return;
            }
            progress.status = Progress.FINISH;
            progress.fraction = 1f;
            save();
            for (DownloadListener listener : new ArrayList<>(listeners)) {
                listener.onFinish(file, progress);
            }
        } catch (Exception e) {
            progress.status = Progress.ERROR;
            progress.exception = e;
            save();
            for (DownloadListener listener : new ArrayList<>(listeners)) {
                listener.onError(progress);
            }
        } finally {
            // Runs on every exit, including pause and error, so FileDownload does not keep an
            // ended task as running.
            client.removeRunnableTask(progress.tag);
        }
    }

    /** The downloaded file, or null when paused meanwhile. */
    private File download(FileDownload client) throws IOException {
        // The folder is the task's own folder first, then the client's, then "download" under the
        // app cache dir; that last fallback needs FileTransferUtils.init to have run.
        String folder = progress.folder != null ? progress.folder : client.getFolder();
        if (TextUtils.isEmpty(folder)) {
            folder = new File(FileTransferUtils.context.getCacheDir(), "download").getPath();
        }
        new File(folder).mkdirs();
        progress.folder = folder;
        if (progress.fileName == null) {
            String name = Uri.lastSegment(request.url);
            // Without a usable last segment the name falls back to the tag's hash code. For
            // example, a URL ending in "/" has an empty segment.
            progress.fileName = TextUtils.isEmpty(name) ? String.valueOf(progress.tag.hashCode()) : name;
        }
        File file = new File(folder, progress.fileName);
        progress.filePath = file.getPath();
        // Resumes only when the file on disk is exactly as long as the recorded progress. Recorded
        // 5000 with a 5000-byte file gives from 5000; any other case restarts from 0.
        long from = file.exists() && progress.currentSize == file.length() ? file.length() : 0;
        try (Response response = client.getDownClient().newCall(request.build(from)).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + request.url);
            }
            // A server that ignores Range answers 200 with the whole body. Appending only on 206
            // therefore stops the full content from being added after the partial file; in other
            // cases the file is overwritten from the start.
            boolean append = from > 0 && response.code() == 206;
            progress.currentSize = append ? from : 0;
            // Content length counts only the remaining bytes, so the total adds the resume offset.
            // Resuming at 5000 with 3000 remaining gives 8000, and an unknown length keeps the
            // total at -1.
            progress.totalSize = body.contentLength() < 0 ? -1 : progress.currentSize + body.contentLength();
            byte[] buffer = new byte[8192];
            long lastNotified = System.currentTimeMillis();
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (progress.status != Progress.LOADING) {
                        save();
                        return null;
                    }
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    if (progress.totalSize > 0) {
                        progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    }
                    // Progress callbacks come at most once every 300 ms. onProgress does not
                    // report the final stretch; onFinish does.
                    if (System.currentTimeMillis() - lastNotified >= 300) {
                        lastNotified = System.currentTimeMillis();
                        for (DownloadListener listener : new ArrayList<>(listeners)) {
                            listener.onProgress(progress);
                        }
                    }
                }
            }
            // After a complete read the total is set to the bytes actually written, which also
            // fills it in when the length was unknown.
            progress.totalSize = progress.currentSize;
        }
        return file;
    }

    private void notifyPaused() {
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onPause(progress);
        }
    }

    /** The last path segment of a URL, without its query. */
    private static final class Uri {
        static String lastSegment(String url) {
            // Splitting at the first ? or # drops the query and fragment. For example,
            // "/a/b.apk?x=1" gives "b.apk", and a string with no slash is returned whole.
            String path = url.split("[?#]")[0];
            int slash = path.lastIndexOf('/');
            return slash >= 0 ? path.substring(slash + 1) : path;
        }
    }
}
