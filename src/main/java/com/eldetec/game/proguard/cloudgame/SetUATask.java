/*
 * Deferred call that hands a user-agent string to the service's game handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

public final class SetUATask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String userAgent;

    public SetUATask(CloudGameService service, String userAgent) {
        super("setUA");
        this.service = service;
        this.userAgent = userAgent;
    }

    @Override
    public final void runImpl() {
        // Forwarded unchanged to the handle current when the task runs.
        this.service.wlcgGame.setUA(this.userAgent);
    }
}
