/*
 * Runs a one-shot timeout. The constructor uses a Handler on the main looper when built on the
 * main thread, and otherwise starts its own HandlerThread. await posts a delayed runnable that
 * sets the shared timeout flag and then calls the callback. cancel removes that runnable, stops
 * any thread it owns, and reports whether the timeout had not yet fired.
 */
package com.hu.plugin.ad.toutiao.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 超时类
 */
public class HandlerTimeoutUtils {

    private Runnable mRunnable;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private AtomicBoolean timeout = new AtomicBoolean(false);

    public HandlerTimeoutUtils() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mHandler = new Handler(Looper.getMainLooper());
        } else {
            mHandlerThread = new HandlerThread("Timeout");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    /**
     * 倒计时 超时时间
     */
    public void await(long timeout, ITimeoutCallback callback) {
        if (callback == null || mHandler == null) return;
        mRunnable = () -> {
            HandlerTimeoutUtils.this.timeout.compareAndSet(false, true);
            callback.onTimeout();
        };
        mHandler.postDelayed(mRunnable, timeout);
    }

    /**
     * 取消 倒计时
     */
    public boolean cancel() {
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);

        if (mHandlerThread != null)
            mHandlerThread.quit();

        // With the handler cleared, a later await returns at once without scheduling anything, so
        // each instance times out at most once after cancel.
        mHandler = null;
        mHandlerThread = null;
        // True means cancel came before the runnable ran. Once it has run, the flag stays true and
        // cancel returns false.
        return !timeout.get();
    }

    /**
     * 获取 超时状态
     */
    public boolean getTimeout() {
        return timeout.get();
    }

    /**
     * 超时回调
     */
    public interface ITimeoutCallback {
        void onTimeout();
    }
}
