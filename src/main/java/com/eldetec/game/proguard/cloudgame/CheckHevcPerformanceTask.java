/*
 * Deferred call that asks the service's current game handle to check HEVC playback performance for
 * an activity, reporting the outcome to the given listener.
 */
package com.eldetec.game.proguard.cloudgame;

import android.app.Activity;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.gamesdk.CloudGameService;

/**
 * HEVC 播放性能检测
 */
public final class CheckHevcPerformanceTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final Activity activity;
    public final boolean enabled;
    public final CheckPlayPerformanceListener listener;

    public CheckHevcPerformanceTask(
            CloudGameService service,
            Activity activity,
            boolean enabled,
            CheckPlayPerformanceListener listener
    ) {
        super("checkHevcPlayPerformance");
        this.service = service;
        this.activity = activity;
        this.enabled = enabled;
        this.listener = listener;
    }

    @Override
    public final void runImpl() {
        // The handle is read from service.wlcgGame when the task runs, not when it is built, so a
        // task queued before plugin install reaches the handle set afterwards.
        this.service.wlcgGame.checkHevcPlayPerformance(this.activity, this.enabled, this.listener);
    }
}
