/*
 * Startup task that runs on the main thread, with the main thread waiting for it, and installs
 * itself as the process's default uncaught-exception handler. When any thread dies from an
 * uncaught exception, it logs the thread name and message and reports a cloud close through
 * DeviceUtils.
 */
package com.misaza.cloudgame.core.initializer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.rousetime.android_startup.AndroidStartup;

/**
 * cloudgame应用的crash初始化器
 */
public class EldeTecCrashInitializer extends AndroidStartup<Boolean> implements Thread.UncaughtExceptionHandler {
    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    /**
     * 未捕获异常的处理，记录日志并发送云掐线日志
     *
     * @param t 发生未捕获异常的线程
     * @param e 未捕获的异常
     */
    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        LogUtil.error("EldeTecCrashInitializer# uncaughtException thread:" + t.getName() + ";error:" + e.getMessage());
        // No earlier handler is saved or called, so after this report the exception goes to no
        // other handler.
        DeviceUtils.reportCloudClose();
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

    @Nullable
    @Override
    public Boolean create(@NonNull Context context) {
        // Installs this initializer as the process's handler of uncaught exceptions; the result is always true.
        LogUtil.debug("EldeTecCrashInitializer#create.");
        Thread.setDefaultUncaughtExceptionHandler(this);
        return true;
    }
}
