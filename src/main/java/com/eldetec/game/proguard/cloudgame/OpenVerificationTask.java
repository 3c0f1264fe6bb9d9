/*
 * Deferred on/off switch for verification of the last game data, forwarded to the service's game
 * handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 开启上次游戏数据校验
 */
public final class OpenVerificationTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final boolean enabled;

    public OpenVerificationTask(
            CloudGameService service,
            boolean enabled
    ) {
        super("openVerificationForLastGameData");
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public final void runImpl() {
        // The flag is passed unchanged; reading the handle here at run time lets the task wait in
        // the pending queue until install.
        this.service.wlcgGame.openVerificationForLastGameData(this.enabled);
    }
}
