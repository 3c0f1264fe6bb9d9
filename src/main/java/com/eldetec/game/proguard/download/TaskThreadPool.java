/*
 * Wraps a ThreadPoolExecutor and counts tasks in flight. execute increments the count under the
 * pool's lock, and each wrapped task decrements it when it finishes. Listeners are told only when
 * the count returns to zero.
 */
package com.eldetec.game.proguard.download;

import com.eldetec.game.proguard.listener.OnAllTaskEndListener;
import com.eldetec.game.proguard.listener.ThreadPoolListeners;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the downloads, corePoolSize at a time; tells its listeners when the last running one ends.
 */
public class TaskThreadPool {
    public int corePoolSize = 3;
    private final ThreadPoolListeners listeners = new ThreadPoolListeners();
    private ThreadPoolExecutor executor;
    private int running;

    public ThreadPoolListeners getListeners() {
        return listeners;
    }

    public synchronized void execute(final Runnable task) {
        // A changed corePoolSize builds a new executor on the next execute; the old one is not
        // reused, but tasks already queued there still run there.
        if (executor == null || executor.getCorePoolSize() != corePoolSize) {
            executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            executor.allowCoreThreadTimeOut(true);
        }
        // Counted before submission, so a task that ends at once cannot drop the count to zero
        // early.
        running++;
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                // In finally, so a task that throws still lowers the count.
                taskEnded();
            }
        });
    }

    private void taskEnded() {
        ArrayList<OnAllTaskEndListener> toTell = null;
        synchronized (this) {
            // Zero means the count has caught up with every submission so far, and a later execute
            // starts a new round.
            if (--running == 0 && listeners.listeners != null) {
                toTell = new ArrayList<>(listeners.listeners);
            }
        }
        // Listeners are called on a copy and outside the lock, so one may call execute without
        // deadlock.
        if (toTell != null) {
            for (OnAllTaskEndListener listener : toTell) {
                listener.onAllTaskEnd();
            }
        }
    }
}
