/*
 * Runs a listener once after a delay and records whether that happened. Built on the main thread,
 * it posts to the main looper; otherwise it starts its own HandlerThread. dispatchTimeout sets the
 * flag before calling the listener. cancel removes the pending callback, stops any own thread and
 * returns true if the timeout had not fired. After cancel the handler is null, so later schedule
 * calls do nothing.
 */
package com.ralsatec.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutTimer {
    private Handler handler;
    private HandlerThread thread;
    private Runnable pendingTask;
    private AtomicBoolean timedOut;

    public static interface TimeoutListener {
        void onTimeout();
    }

    public TimeoutTimer() {
        this.timedOut = new AtomicBoolean(false);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.handler = new Handler(Looper.getMainLooper());
        } else {
            this.thread = new HandlerThread("Timeout");
            this.thread.start();
            this.handler = new Handler(this.thread.getLooper());
        }
    }

    public boolean isTimedOut() {
        return this.timedOut.get();
    }

    public void schedule(long delay, TimeoutListener timeoutListener) {
        if (timeoutListener == null || this.handler == null) {
            return;
        }
        // Only the latest task is stored, so cancel removes just the most recently scheduled
        // callback.
        pendingTask = () -> dispatchTimeout(timeoutListener);
        this.handler.postDelayed(pendingTask, delay);
    }

    private void dispatchTimeout(TimeoutListener listener) {
        this.timedOut.compareAndSet(false, true);
        listener.onTimeout();
    }

    public boolean cancel() {
        if (this.handler != null) {
            this.handler.removeCallbacks(pendingTask);
        }
        if (this.thread != null) {
            this.thread.quit();
        }
        this.handler = null;
        this.thread = null;
        return !this.timedOut.get();
    }
}
