/*
 * Runs background work on one shared ThreadPoolExecutor reached through a lazily created
 * singleton. Work is handed in with execute or submit and can be taken back out of the queue with
 * remove. All three catch failures, so a rejected task is dropped without an exception, and submit
 * then returns null.
 */
package com.eldetec.game.proguard.device;

import android.annotation.SuppressLint;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // 控制数量，最大为4，最小为2
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Worked numbers: 8 CPUs give max(2, min(7, 4)) = 4 core threads and 17 maximum; 2 CPUs give 2
     * core and 5 maximum.
     */
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final int KEEP_ALIVE_SECONDS = 30;


    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile ThreadPoolManager instance;

    public ThreadPoolExecutor mExecutor = null;

    @SuppressLint("NewApi")
    public ThreadPoolManager() {
        // With a 128-slot queue the executor keeps to the core threads until the queue fills, then
        // adds threads up to MAX_POOL_SIZE; past that, tasks are rejected. Threads above the core
        // count stop after 30 idle seconds.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(128));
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

    /**
     * 从线程池的工作队列中移除一个任务，这个任务会被取消。
     *
     * @param task
     */
    public void remove(Runnable task) {
        // Only tasks still waiting in the queue can be removed; a running task is not interrupted.
        try {
            mExecutor.remove(task);
        } catch (Throwable e) {
        }
    }

    public void execute(Runnable runnable) {
        try {
            mExecutor.execute(runnable);
        } catch (Exception e) {
        }
    }

    public <T> Future<T> submit(Callable<T> runnable) {
        try {
            return mExecutor.submit(runnable);
        } catch (Exception e) {
            // Callers must handle null, which means the executor refused the task, for example a
            // null task or a saturated pool.
            return null;
        }
    }
}
