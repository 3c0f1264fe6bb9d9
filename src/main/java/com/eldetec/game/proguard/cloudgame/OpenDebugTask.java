/*
 * Deferred switch of the game handle's debug mode, passing the flag and a level.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

public final class OpenDebugTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final boolean enabled;
    public final int level;

    /**
     * Parameter order differs from the fields: level comes first, then service, then the flag, so
     * callers must pass them that way.
     */
    public OpenDebugTask(int level, CloudGameService service, boolean enabled) {
        super("openDebug", 20);
        this.service = service;
        this.enabled = enabled;
        this.level = level;
    }

    @Override
    public final void runImpl() {
        this.service.wlcgGame.openDebug(this.enabled, this.level);
    }
}
