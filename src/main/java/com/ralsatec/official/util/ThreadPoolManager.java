/*
 * Lazily creates one shared thread pool whose submit and execute methods log submission failures
 * and swallow them instead of throwing.
 */
package com.ralsatec.official.util;

import android.annotation.SuppressLint;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static volatile ThreadPoolManager instance = null;
    private ThreadPoolExecutor executor = null;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * cpuCount - 1 clamped to the range 2..4: 8 cores give 4, and 2 cores give 2.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    private static final int maxPoolSize = cpuCount * 2 + 1;
    @SuppressLint("NewApi")
    private ThreadPoolManager() {
        // The queue holds at most 128 tasks. Threads beyond the core count start only once it
        // fills, and when maxPoolSize threads are also busy, the executor rejects the task.
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(128)
        );
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public <T> Future<T> submit(Callable<T> task) {
        try {
            return executor.submit(task);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // A rejected task yields null, which callers have to check.
            return null;
        }
    }

    public void execute(Runnable task) {
        try {
            executor.execute(task);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
