/*
 * Startup task that runs on the main thread without making the main thread wait for it. Its create
 * step only writes a debug log and returns true.
 */
package com.misaza.cloudgame.core.initializer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldetec.game.proguard.device.LogUtil;
import com.rousetime.android_startup.AndroidStartup;

/**
 * OAID初始化器
 */
public class OAIDInitializer extends AndroidStartup<Boolean> {
    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }

    @Nullable
    @Override
    public Boolean create(@NonNull Context context) {
        LogUtil.debug("OAIDInitializer create ..");
        return true;
    }
}
