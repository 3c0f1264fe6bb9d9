/*
 * Deferred call that hands a camera encode config string to the service's game handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

public final class SetCameraEncodeConfigTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String encodeConfig;

    public SetCameraEncodeConfigTask(CloudGameService service, String encodeConfig) {
        super("setCameraEncodeConfig");
        this.service = service;
        this.encodeConfig = encodeConfig;
    }

    @Override
    public final void runImpl() {
        // The string is passed as given; its format is handled by the game handle, not checked
        // here.
        this.service.wlcgGame.setCameraEncodeConfig(this.encodeConfig);
    }
}
