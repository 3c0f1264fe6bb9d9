/*
 * Runs each started download on its own background thread and reports every state change to the
 * registered listeners on the main looper. startTask records a fresh DownloadInfo under its URL.
 * download then streams the body into a ".part" file, checks the optional md5 and renames the file
 * onto the target. stopTask only flips the shared status to cancelled, and the read loop polls
 * that status between chunks. getDownloadInfo answers from the task table, else from a finished
 * file already at the default target path.
 */
package com.ralsatec.http.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrevo.utils.WLCGFileUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.CryptoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads a URL into the app's external (else internal) files folder "hu_download", named by
 * the URL's hash and a suffix (".apk" unless given). A 32-character md5 given as third argument
 * is checked; listeners hear about every task on the UI thread.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Copy-on-write, so the main-thread loop in notify can iterate while other threads add or
     * remove listeners.
     */
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by URL and holds the latest task for each URL; finished, failed and cancelled tasks
     * stay in the table.
     */
    private final Map<String, DownloadInfo> tasks = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void registerDownloadListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Checks the table first. Otherwise it builds an info for the ".apk" target and marks it
     * finished when that file exists and the md5 is empty or matches. Here any non-empty md5 is
     * compared, whatever its length.
     */
    public DownloadInfo getDownloadInfo(Context context, String url, String md5) {
        DownloadInfo info = tasks.get(url);
        if (info != null) {
            return info;
        }
        info = new DownloadInfo(url, target(context, url, ".apk"));
        if (info.getFile().exists() && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(WLCGFileUtils.getFileMD5ToString(info.getFile())))) {
            info.status = DownloadInfo.STATUS_FINISHED;
            info.length = info.getFile().length();
            info.downloadedLength = info.length;
        }
        return info;
    }

    public void startTask(Context context, String url, String md5) {
        startTask(context, url, md5, ".apk");
    }

    public void startTask(Context context, final String url, final String md5, String suffix) {
        // A task that is already starting or downloading for this URL is kept; a failed, cancelled
        // or finished task is replaced by a new one.
        DownloadInfo running = tasks.get(url);
        if (running != null && (running.status == DownloadInfo.STATUS_START || running.status == DownloadInfo.STATUS_DOWNLOADING)) {
            return;
        }
        // An empty or null suffix falls back to ".apk", so suffix "" and suffix ".apk" write the
        // same file.
        final DownloadInfo info = new DownloadInfo(url, target(context, url, TextUtils.isEmpty(suffix) ? ".apk" : suffix));
        tasks.put(url, info);
        info.status = DownloadInfo.STATUS_START;
        notify(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info, md5);
            }
        }, "hu-download").start();
    }

    /**
     * The lock keeps this check-and-set from interleaving with download's move to DOWNLOADING. A
     * finished task stays finished, and an unknown URL is ignored.
     */
    public void stopTask(String url) {
        DownloadInfo info = tasks.get(url);
        if (info != null) {
            synchronized (info) {
                if (info.status != DownloadInfo.STATUS_FINISHED) {
                    info.status = DownloadInfo.STATUS_CANCEL;
                }
            }
        }
    }

    private void download(DownloadInfo info, String md5) {
        HttpURLConnection conn = null;
        // Bytes go to a sibling ".part" file, so the target is replaced only after the whole body
        // has arrived and the md5 check has passed.
        File part = new File(info.getFile().getPath() + ".part");
        try {
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != 200) {
                fail(info, DownloadInfo.ERR_NETWORK);
                return;
            }
            info.length = conn.getContentLengthLong();
            synchronized (info) {
                if (info.status != DownloadInfo.STATUS_CANCEL) {
                    info.status = DownloadInfo.STATUS_DOWNLOADING;
                }
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                int n;
                // Reads 16384 bytes at a time. The status is polled before each write, so a cancel
                // stops within one chunk.
                while ((n = in.read(buffer)) > 0) {
                    if (info.status == DownloadInfo.STATUS_CANCEL) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    info.downloadedLength += n;
                    notify(info);
                }
            }
            // A cancelled task drops its partial file; notify maps status 5 to onDownloadCancel
            // through its default branch.
            if (info.status == DownloadInfo.STATUS_CANCEL) {
                part.delete();
                notify(info);
                return;
            }
            // The md5 is checked only when it has exactly 32 characters; an empty value or one of
            // another length skips the check.
            if (!TextUtils.isEmpty(md5) && md5.length() == 32 && !md5.equalsIgnoreCase(WLCGFileUtils.getFileMD5ToString(part))) {
                part.delete();
                fail(info, DownloadInfo.ERR_MD5);
                return;
            }
            if (info.getFile().exists()) {
                info.getFile().delete();
            }
            part.renameTo(info.getFile());
            // When the server sent no length, the total was -1 until now. For example, chunks of
            // 16384, 16384 and 7232 bytes set it to 40000.
            info.length = info.downloadedLength;
            info.status = DownloadInfo.STATUS_FINISHED;
            notify(info);
        } catch (IOException e) {
            ErrorUtils.printExceptionInfo(e);
            // A message containing ENOSPC maps to ERR_NO_SPACE. Any other message maps to
            // ERR_NETWORK, and so does a null one, which valueOf turns into "null".
            fail(info, String.valueOf(e.getMessage()).contains("ENOSPC") ? DownloadInfo.ERR_NO_SPACE : DownloadInfo.ERR_NETWORK);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(DownloadInfo info, int errCode) {
        info.errCode = errCode;
        info.status = DownloadInfo.STATUS_FAILED;
        notify(info);
    }

    /**
     * The status is captured when the runnable is posted, so it reports that state even if the
     * task has moved on. IDLE and CANCEL both reach onDownloadCancel.
     */
    private void notify(final DownloadInfo info) {
        final int status = info.status;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    switch (status) {
                        case DownloadInfo.STATUS_START:
                            listener.onStart(info);
                            break;
                        case DownloadInfo.STATUS_DOWNLOADING:
                            listener.onDownloading(info);
                            break;
                        case DownloadInfo.STATUS_FINISHED:
                            listener.onDownloadSuccess(info);
                            break;
                        case DownloadInfo.STATUS_FAILED:
                            listener.onDownloadFailed(info);
                            break;
                        default:
                            listener.onDownloadCancel(info);
                    }
                }
            }
        });
    }

    /**
     * Uses external storage when getExternalFilesDir gives a folder, else internal storage.
     * getDownloadInfo recomputes this same hash-plus-suffix name to find an earlier download.
     */
    private static File target(Context context, String url, String suffix) {
        File dir = context.getExternalFilesDir("hu_download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "hu_download");
        }
        dir.mkdirs();
        return new File(dir, CryptoUtils.hash(url) + suffix);
    }
}
