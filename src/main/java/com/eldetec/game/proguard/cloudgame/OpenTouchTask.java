/*
 * Deferred on/off switch for touch events on the SurfaceView, forwarded to the service's game
 * handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * SurfaceView 触摸事件开关
 */
public final class OpenTouchTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final boolean enabled;

    public OpenTouchTask(
            CloudGameService service,
            boolean enabled
    ) {
        super("openTouchForSurfaceView");
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public final void runImpl() {
        // The handle is read at run time, so a queued switch takes effect on the handle present
        // when the queue is drained.
        this.service.wlcgGame.openTouchForSurfaceView(this.enabled);
    }
}
