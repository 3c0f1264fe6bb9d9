/*
 * Deferred on/off switch for sensor input, forwarded to the service's game handle when the task
 * runs.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 传感器开关
 */
public final class OpenSensorTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final boolean enabled;

    public OpenSensorTask(CloudGameService service, boolean enabled) {
        super("openSensor");
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public final void runImpl() {
        // Uses the handle current at run time, so a switch queued before install applies to the
        // installed handle.
        this.service.wlcgGame.openSensor(this.enabled);
    }
}
