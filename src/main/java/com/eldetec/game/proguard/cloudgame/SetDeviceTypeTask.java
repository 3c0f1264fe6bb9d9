/*
 * Deferred call that sets the device type on the service's game handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

public final class SetDeviceTypeTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final int deviceType;

    public SetDeviceTypeTask(CloudGameService service, int deviceType) {
        super("setDeviceType");
        this.service = service;
        this.deviceType = deviceType;
    }

    @Override
    public final void runImpl() {
        // The integer is forwarded unchanged, with no range check in this task.
        this.service.wlcgGame.setDeviceType(this.deviceType);
    }
}
