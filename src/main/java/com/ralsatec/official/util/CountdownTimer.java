/*
 * Counts down once per second on the main thread and reports onStart, one onTick per elapsed
 * second and onFinish to a single listener. start records a start time and posts the first tick.
 * Each tick corrects for scheduling lag against that start time and then reposts itself. Reaching
 * zero or calling cancel clears the running flag, so start can run again.
 */
package com.ralsatec.official.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CountdownTimer {

    private final long interval;
    private int remaining;
    private final Handler handler;
    private CountdownListener listener;
    private long startTime;
    private int totalCount;
    private boolean running;

    public interface CountdownListener {
        void onStart();
        void onTick(int count);
        void onFinish();
    }

    public CountdownTimer() {
        this.interval = 1000;
        this.remaining = Integer.MAX_VALUE;
        this.handler = new Handler(Looper.getMainLooper());
    }

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining > 0) {
                if (listener != null) {
                    listener.onTick(remaining);
                }
                // Lag behind the ideal schedule is now, minus start, minus one interval per tick
                // already counted. For example, with start at 0 and the first tick running at 2300
                // ms, remaining drops once and the lag is 2300-1000=1300. The loop below then
                // drops one more tick and leaves 300, so the next post waits 700 ms and lands at
                // 3000.
                long elapsedTime = SystemClock.elapsedRealtime() - startTime - (totalCount - remaining) * interval;
                while (elapsedTime > interval) {
                    remaining--;
                    if (listener != null) {
                        listener.onTick(remaining);
                    }
                    elapsedTime -= interval;
                    if (remaining <= 0) {
                        onFinished();
                        return;
                    }
                }
                handler.postDelayed(this, 1000 - elapsedTime);
            } else {
                onFinished();
            }
        }
    };

    public synchronized void start(CountdownListener listener) {
        this.listener = listener;
        // The listener is replaced even when the timer is already running, so later callbacks go
        // to the newest listener.
        if (running || interval <= 0) {
            return;
        }
        running = true;
        if (listener != null) {
            listener.onStart();
        }
        startTime = SystemClock.elapsedRealtime();
        if (remaining <= 0) {
            onFinished();
        } else {
            totalCount = remaining;
            handler.postDelayed(tickTask, interval);
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        running = false;
    }

    private void onFinished() {
        if (listener != null) {
            listener.onFinish();
        }
        running = false;
    }
}
