/*
 * Task that hands a microterminal info string to the game object when it runs.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 设置微终端信息任务。
 */
public final class SetMicroterminalInfoTask extends WLCGTaskRunnable {

    public final String info;
    public final CloudGameService service;

    public SetMicroterminalInfoTask(CloudGameService service,
                                    String info) {
        super("setMicroterminalInfo");
        this.service = service;
        this.info = info;
    }

    @Override
    public final void runImpl() {
        // The string goes through unchanged, null or empty included, since nothing here checks it.
        service.wlcgGame.setMicroterminalInfo(info);
    }
}
