/*
 * Provides one lazily created thread pool that runs Callables and returns their Futures.
 */
package com.ralsatec.official.util;

import android.annotation.SuppressLint;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    /**
     * Volatile so that the double-checked getInstance hands other threads a fully built instance.
     */
    private static volatile TaskExecutor instance;

    private ThreadPoolExecutor executor;

    @SuppressLint("NewApi")
    private TaskExecutor() {
        executor = null;
        int maximumPoolSize = 8 * 8;
        // With core size 0 and a SynchronousQueue, tasks are never queued. Each submit goes to an
        // idle thread or starts a new one, up to 64, idle threads end after 30 seconds, and a 65th
        // concurrent task is rejected.
        executor = new ThreadPoolExecutor(0, maximumPoolSize, 30L, TimeUnit.SECONDS, new SynchronousQueue());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when submission fails, for example when 64 tasks are
     * already running, so callers must check for null.
     */
    public <T> Future<T> submitTask(Callable<T> task) {
        Future<T> future = null;
        try {
            future = executor.submit(task);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return future;
    }

}
