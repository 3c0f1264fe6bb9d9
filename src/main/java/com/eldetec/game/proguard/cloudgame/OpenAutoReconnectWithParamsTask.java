/*
 * Task that calls the game object's three-argument auto-reconnect overload with a flag, a port and
 * a timeout fixed when the task is built.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 开启自动重连服务任务（带参数）。
 */
public final class OpenAutoReconnectWithParamsTask extends WLCGTaskRunnable {

    /** 是否开启自动重连 */
    public final boolean enabled;
    public final int port;
    public final int timeout;
    public final CloudGameService service;

    /**
     * The constructor takes port and timeout first, but the call in runImpl puts enabled first, so
     * keep the two orders apart when editing.
     */
    public OpenAutoReconnectWithParamsTask(int port, int timeout,
                                           CloudGameService service,
                                           boolean enabled) {
        super("openAutoReconnectServer-params");
        this.service = service;
        this.enabled = enabled;
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    public final void runImpl() {
        service.wlcgGame.openAutoReconnectServer(enabled, port, timeout);
    }
}
