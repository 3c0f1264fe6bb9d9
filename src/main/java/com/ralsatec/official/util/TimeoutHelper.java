/*
 * Runs a callback once after a delay on a Handler. It uses the main looper when built on the main
 * thread and a private HandlerThread otherwise. cancel stops it and reports whether the timeout
 * had not yet fired.
 */
package com.ralsatec.official.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutHelper {

    private Handler handler;
    /**
     * Only the latest scheduled task is kept, so cancel removes that task alone.
     */
    private Runnable timeoutTask;
    private AtomicBoolean timedOut = new AtomicBoolean(false);
    private HandlerThread thread;

    public interface TimeoutCallback {
        void onTimeout();        
    }

    public TimeoutHelper() {        
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // 当前线程是主线程
            handler = new Handler(Looper.getMainLooper());
        } else {
            // 当前线程不是主线程
            thread =  new HandlerThread("Timeout");
            thread.start();
            handler = new Handler(thread.getLooper());
        }        
    }

    public void schedule(long delay, final TimeoutCallback callback) {
        if (callback == null || handler == null) {
            return;
        }
        timeoutTask = () -> {
            onTimeoutFired(callback);
        };
        handler.postDelayed(timeoutTask, delay);        
    }

    private void onTimeoutFired(TimeoutCallback callback) {
        timedOut.compareAndSet(false, true);
        callback.onTimeout();
    }

    public boolean cancel() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (thread != null) {
            thread.quit();
        }
        // After cancel, schedule returns without posting because handler is null.
        handler = null;
        thread = null;
        // true means the helper was cancelled before the timeout fired.
        return !timedOut.get();
    }
}
