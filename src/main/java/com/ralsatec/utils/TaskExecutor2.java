/*
 * Provides one process-wide thread pool that other utilities, such as DomainSpeedChecker, pass
 * background Runnables to.
 */
package com.ralsatec.utils;

import android.annotation.SuppressLint;

import com.ralsatec.error.ErrorUtils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor2 {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is the CPU count minus one, clamped to the range 2 to 4. For example, 8 CPUs give
     * min(7,4)=4 with MAX_POOL_SIZE 17, and 2 CPUs give max(2,1)=2 with MAX_POOL_SIZE 5.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static volatile TaskExecutor2 instance = null;
    private ThreadPoolExecutor executor = null;

    @SuppressLint("NewApi")
    private TaskExecutor2() {
        // Threads beyond the core size are created only once the 128-slot queue is full, and idle
        // extra threads exit after 30 seconds.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(128));
    }

    public static TaskExecutor2 getInstance() {
        if (null == instance) {
            synchronized (TaskExecutor2.class) {
                if (null == instance) {
                    instance = new TaskExecutor2();
                }
            }
        }
        return instance;
    }

    /**
     * A task the pool rejects, because the queue is full and every thread is busy, is logged and
     * dropped. It is neither run nor rethrown.
     */
    public void execute(Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
