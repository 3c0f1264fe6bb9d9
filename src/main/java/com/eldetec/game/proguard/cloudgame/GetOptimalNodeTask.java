/*
 * Deferred best-node request with no game id, forwarded to the one-argument getNode overload of
 * the service's current game handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 获取最优节点 Task
 */
public final class GetOptimalNodeTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final ResultCallBackListener listener;

    public GetOptimalNodeTask(
            CloudGameService service,
            ResultCallBackListener listener
    ) {
        // The task name getOptimalNode is also used by GetOptimalNodeWithSpeedTask, so log lines
        // built from task names show both the same way.
        super("getOptimalNode");
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void runImpl() {
        this.service.wlcgGame.getNode(this.listener);
    }
}
