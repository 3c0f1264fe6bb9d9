/*
 * Deferred call that hands the OAID string to the service's game handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 设置 OAID
 */
public final class SetOAIDTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String oaid;

    public SetOAIDTask(CloudGameService service, String oaid) {
        super("setOAID");
        this.service = service;
        this.oaid = oaid;
    }

    @Override
    public final void runImpl() {
        // The value is forwarded as given; a null or empty string is not checked here.
        this.service.wlcgGame.setOAID(this.oaid);
    }
}
