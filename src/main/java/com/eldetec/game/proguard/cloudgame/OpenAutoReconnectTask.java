/*
 * Task that switches the game object's auto-reconnect server on or off with a flag captured at
 * construction.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 开启/关闭自动重连服务任务。
 */
public final class OpenAutoReconnectTask extends WLCGTaskRunnable {

    public final boolean enabled;
    public final CloudGameService service;

    public OpenAutoReconnectTask(CloudGameService service,
                                 boolean enabled) {
        super("openAutoReconnectServer");
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public final void runImpl() {
        // Uses the one-argument overload; OpenAutoReconnectWithParamsTask calls the parameterized
        // form.
        service.wlcgGame.openAutoReconnectServer(enabled);
    }
}
