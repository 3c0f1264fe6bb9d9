/*
 * Keeps one downloader that maps tag strings to DownloadTask objects, shares a single OkHttpClient
 * whose SpeedLimitInterceptor caps transfer speed, and owns the TaskThreadPool whose end listeners
 * callers register. Construction resets stored progress records with status 1, 2 or 3 to 0 and
 * writes them all back. request is the entry point: it returns the task already mapped, rebuilds
 * one from a stored Progress record when breakpoint reconnection is on and that record's file
 * checks out, or builds a new one, then stores it under its tag. Bulk start, pause and remove walk
 * the task map, while runnableTask's size splits the speed cap.
 */
package com.obrevo.file_downloader.download;

import android.text.TextUtils;
import android.util.Log;

import com.eldetec.game.proguard.download.ConstructorMarker;
import com.eldetec.game.proguard.download.FileDownloadHolder;
import com.eldetec.game.proguard.download.TaskThreadPool;
import com.eldetec.game.proguard.interceptor.SpeedLimitInterceptor;
import com.eldetec.game.proguard.db.ProgressDatabase;
import com.eldetec.game.proguard.db.ProgressStore;
import com.eldetec.game.proguard.listener.OnAllTaskEndListener;
import com.eldetec.game.proguard.listener.ThreadPoolListeners;
import com.obrevo.file_downloader.FileTransferUtils;
import com.obrevo.file_downloader.Progress;
import com.obrevo.file_downloader.base.GetTransferRequest;
import com.obrevo.file_downloader.base.TransferRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class FileDownload {
    /**
     * Passed to FileTransferUtils.buildTag for the warnings logged by the bulk start, pause and
     * remove loops.
     */
    private static final String KEY = "WLDownload";
    private String folder;
    private OkHttpClient mDownClient;

    /**
     * Stored by setNetBandWith and read back by getBandwidth; no other method here uses it.
     */
    private double mBandwidth;

    /**
     * Added to mDownClient at construction, so every call made through that client passes through
     * it; updateEachTaskSpeedLimit is the only place its limit is changed.
     */
    private SpeedLimitInterceptor simulatedSpeedLimitInterceptor;
    /**
     * Total cap shared by the runnable tasks; Long.MAX_VALUE by default until setMaxDownloadSpeed
     * sets it and turns setLimitSpeed on.
     */
    private long totalLimitSpeed;
    private boolean setLimitSpeed;
    /**
     * Defaults to 1; only stored and handed back to callers here.
     */
    private int calSpeedCacheCount;

    /**
     * Tasks registered through addRunnableTask; its size is the divisor used to split
     * totalLimitSpeed.
     */
    private HashMap<String, DownloadTask> runnableTask;
    private TaskThreadPool threadPool;
    /**
     * Each task handed out by request is stored here under its tag; getTask, hasTask and the bulk
     * operations read it.
     */
    private ConcurrentHashMap<String, DownloadTask> taskMap;

    /**
     * The field defaults are set first because the interceptor must exist before the builder below
     * adds it to the client.
     */
    private FileDownload() {
        {
            simulatedSpeedLimitInterceptor = new SpeedLimitInterceptor();
            totalLimitSpeed = Long.MAX_VALUE;
            setLimitSpeed = false;
            calSpeedCacheCount = 1;
            runnableTask = new HashMap<>();
            threadPool = new TaskThreadPool();
            taskMap = new ConcurrentHashMap<>();
        }

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        mDownClient = builder.addInterceptor(simulatedSpeedLimitInterceptor).build();
        //初始化的时候，将状态为 1、2、3 的任务重置为 0，因为程序被杀死后这些任务已无法继续

        List<Progress> progresses = ProgressStore.getInstance().getAll();
        for (Progress progress : progresses) {
            switch (progress.status) {
                case 1:
                case 2:
                case 3:
                    progress.status = 0;
                    break;
            }
        }
        // All records, reset or not, are written back in one update call after the loop.
        ProgressStore.getInstance().update(progresses);
    }

    // 供单例持有类创建实例
    public FileDownload(ConstructorMarker marker) {
        this();
    }

    /**
     * Returns the instance held by FileDownloadHolder, which request also uses for its task map.
     */
    public static FileDownload getInstance() {
        return FileDownloadHolder.INSTANCE;
    }

    private Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    /**
     * Example: with a total limit of 1000 and 4 runnable tasks the interceptor gets 250; with one
     * task, no tasks, or no limit set it gets totalLimitSpeed unchanged, which is Long.MAX_VALUE
     * unless setMaxDownloadSpeed was called.
     */
    private void updateEachTaskSpeedLimit() {
        int taskPoolCount = runnableTask.size();
        if (setLimitSpeed && taskPoolCount > 1) {
            simulatedSpeedLimitInterceptor.setSpeedLimit(totalLimitSpeed / taskPoolCount);
        } else {
            simulatedSpeedLimitInterceptor.setSpeedLimit(totalLimitSpeed);
        }
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        ThreadPoolListeners threadPoolListeners = threadPool.getListeners();
        // The listener list is created on the first add if the pool has none yet.
        if (threadPoolListeners.listeners == null) threadPoolListeners.listeners = new ArrayList<>();
        threadPoolListeners.listeners.add(listener);
    }

    public void addRunnableTask(String key, DownloadTask task) {
        // A duplicate key keeps the first task, but the limit is recomputed either way.
        if (!runnableTask.containsKey(key)) {
            runnableTask.put(key, task);
        }
        updateEachTaskSpeedLimit();
    }

    public double getBandwidth() {
        return mBandwidth;
    }

    public int getCalSpeedCacheCount() {
        return calSpeedCacheCount;
    }

    public OkHttpClient getDownClient() {
        return mDownClient;
    }

    public String getFolder() {
        return folder;
    }

    public DownloadTask getTask(String tag) {
        // A null or empty tag yields null without touching the map.
        if (TextUtils.isEmpty(tag)) return null;
        return taskMap.get(tag);
    }

    public TaskThreadPool getThreadPool() {
        return threadPool;
    }

    public boolean hasTask(String tag) {
        if (TextUtils.isEmpty(tag)) return false;
        return taskMap.containsKey(tag);
    }

    public void pauseAll() {
        Set<Map.Entry<String, DownloadTask>> entries = taskMap.entrySet();
        // 先处理状态不为 2 的任务，再处理状态为 2 的任务
        for (Map.Entry<String, DownloadTask> entry : entries) {
            DownloadTask task = entry.getValue();
            // Entries whose value is null are logged and skipped, here and in the second pass.
            if (task == null) {
                Log.w(FileTransferUtils.buildTag(KEY), "can't find task with tag = " + entry.getKey());
                continue;
            }
            if (task.progress.status != 2) {
                task.pause();
            }
        }
        for (Map.Entry<String, DownloadTask> entry : entries) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                Log.w(FileTransferUtils.buildTag(KEY), "can't find task with tag = " + entry.getKey());
                continue;
            }
            if (task.progress.status == 2) {
                task.pause();
            }
        }
    }

    public void removeAll() {
        removeAll(false);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        threadPool.getListeners().listeners.remove(listener);
    }

    /**
     * Removing an unknown key does nothing to the map, and the limit is still recomputed from the
     * remaining count.
     */
    public void removeRunnableTask(String key) {
        runnableTask.remove(key);
        updateEachTaskSpeedLimit();
    }

    public DownloadTask removeTask(String tag) {
        return taskMap.remove(tag);
    }

    public DownloadTask request(String key, TransferRequest request) {
        return request(key, request, true);
    }

    public void setCalSpeedCacheCount(int calSpeedCacheCount) {
        this.calSpeedCacheCount = calSpeedCacheCount;
    }

    /**
     * Example: 0 or -3 becomes 1, 8 becomes 5, 3 stays 3.
     */
    public FileDownload setCorePoolSize(int corePoolSize) {
        TaskThreadPool threadPool = getThreadPool();
        if (corePoolSize <= 0) {
            corePoolSize = 1;
        }
        // 核心线程数限制在 1 到 5 之间
        threadPool.corePoolSize = corePoolSize > 5 ? 5 : corePoolSize;
        return this;
    }

    public FileDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    /**
     * The new total reaches the interceptor only the next time a runnable task is added or
     * removed, since updateEachTaskSpeedLimit is not called here.
     */
    public FileDownload setMaxDownloadSpeed(long totalLimitSpeed) {
        this.totalLimitSpeed = totalLimitSpeed;
        this.setLimitSpeed = true;
        return this;
    }

    public void setNetBandWith(double netBandWith) {
        this.mBandwidth = netBandWith;
    }

    /**
     * Calls start on every mapped task whatever its current status.
     */
    public void startAll() {
        Set<Map.Entry<String, DownloadTask>> entries = taskMap.entrySet();
        for (Map.Entry<String, DownloadTask> entry : entries) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                Log.w(FileTransferUtils.buildTag(KEY), "can't find task with tag = " + entry.getKey());
                continue;
            }
            task.start();
        }
    }

    /**
     * As in pauseAll, tasks not at status 2 are handled before those at status 2; isDeleteFile is
     * passed to each task's remove.
     */
    public void removeAll(boolean isDeleteFile) {
        //遍历 taskMap 的副本
        HashMap<String, DownloadTask> tempMap = new HashMap<>(taskMap);
        // The snapshot fixes the set of tasks handled, even if taskMap changes while the loops
        // run.
        Set<Map.Entry<String, DownloadTask>> entries = tempMap.entrySet();
        for (Map.Entry<String, DownloadTask> entry : entries) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                Log.w(FileTransferUtils.buildTag(KEY), "can't find task with tag = " + entry.getKey());
                continue;
            }
            if (task.progress.status != 2) {
                task.remove(isDeleteFile);
            }
        }
        for (Map.Entry<String, DownloadTask> entry : entries) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                Log.w(FileTransferUtils.buildTag(KEY), "can't find task with tag = " + entry.getKey());
                continue;
            }
            if (task.progress.status == 2) {
                task.remove(isDeleteFile);
            }
        }
    }

    /**
     * Builds a GET request for url tagged with tag and turns breakpoint reconnection on; an empty
     * url throws before the tag is checked.
     */
    public DownloadTask request(String tag, String url) {
        if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("url cannot be empty!");
        TransferRequest request = new GetTransferRequest(url).setTag(tag);
        return request(tag, request, true);
    }

    /**
     * Throws IllegalArgumentException for an empty tag or a null request; otherwise always returns
     * a task, which is in the map afterwards.
     */
    public DownloadTask request(String taskTag, TransferRequest request, boolean isBreakpointReconnection) {
        if (TextUtils.isEmpty(taskTag)) throw new IllegalArgumentException("taskTag cannot be empty!");
        if (request == null) throw new IllegalArgumentException("request cannot be empty!");

        // Uses the singleton's task map, not this instance's field.
        FileDownload client = FileDownload.getInstance();
        Map<String, DownloadTask> taskMap = client.getTaskMap();
        DownloadTask task = taskMap.get(taskTag);
        if (task == null) {
            if (isBreakpointReconnection) {
                Log.v(FileTransferUtils.buildTag("request"), "start checkcache:" + taskTag);
                // Records are scanned oldest first by date, and only the first record whose tag
                // matches is considered.
                List<Progress> progresses = ProgressDatabase.INSTANCE.query(null, null, "date ASC", null);
                for (Progress progress : progresses) {
                    if (TextUtils.equals(progress.tag, taskTag)) {
                        // isError stays true only when the file exists and, for a status 5 record,
                        // its length equals totalSize; a null path or a missing file sets it
                        // false.
                        boolean isError = true;
                        if (progress.filePath == null) {
                            isError = false;
                            Log.w(FileTransferUtils.buildTag("request"), "progress.filePath is null");
                        } else {
                            File file = new File(progress.filePath);
                            if (!file.exists()) {
                                isError = false;
                                Log.w(FileTransferUtils.buildTag("request"), "progress.filePath file is not exist or damaged");
                            } else if (progress.status == 5) {
                                if (file.length() != progress.totalSize) {
                                    isError = false;
                                    Log.w(FileTransferUtils.buildTag("request"), "finish progress.filePath file is damaged");
                                }
                            }

                        }
                        if (isError) {
                            Log.v(FileTransferUtils.buildTag("request"), "get request task from cache:" + progress.toString());
                            // The rebuilt task carries the stored Progress and a fresh GET request
                            // for the stored url, so the request argument is not used in this
                            // case.
                            TransferRequest getTransferRequest = new GetTransferRequest(progress.url).setTag(progress.tag);
                            task = new DownloadTask(progress, getTransferRequest);
                        }
                        // 只检查第一条匹配的缓存记录
                        break;
                    }
                }
            }
            // Reached when reconnection is off or no usable record was found; the caller's request
            // is used.
            if (task == null) {
                task = new DownloadTask(taskTag, request);
            }

        } else {
            Progress progress = task.progress;
            // Example: a mapped task whose filePath names a deleted file is dropped and replaced
            // by a new task for the caller's request, while a task with no filePath yet is
            // returned as it is.
            if (progress != null && !TextUtils.isEmpty(progress.filePath)) {
                File file = new File(progress.filePath);
                if (!file.exists()) {
                    Log.e("file-download", "已存在下载任务,但是其对应的文件不见了");
                    client.removeTask(taskTag);
                    task = new DownloadTask(taskTag, request);
                } else {
                    // A task returned here is already mapped, so it is not put again.
                    return task;
                }
            } else {
                return task;
            }
        }
        taskMap.put(taskTag, task);
        return task;
    }
}
