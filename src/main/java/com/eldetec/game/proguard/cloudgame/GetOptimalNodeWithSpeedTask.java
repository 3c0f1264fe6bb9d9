/*
 * Deferred best-node request for a game that also passes a speed-measurement config and the
 * useNearest flag to the four-argument getNode overload.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 获取指定游戏指定测速最优节点 Task
 */
public final class GetOptimalNodeWithSpeedTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String gameId;
    public final MeasureSpeedConfigEnum speedConfig;
    /**
     * Passed through unchanged; what it changes in node choice is left to the game handle.
     */
    public final boolean useNearest;
    public final ResultCallBackListener listener;

    public GetOptimalNodeWithSpeedTask(
            CloudGameService service,
            String gameId,
            MeasureSpeedConfigEnum speedConfig,
            boolean useNearest,
            ResultCallBackListener listener
    ) {
        // Shares the name getOptimalNode with GetOptimalNodeTask, so the "run task" log line
        // cannot tell the two apart.
        super("getOptimalNode");
        this.service = service;
        this.gameId = gameId;
        this.speedConfig = speedConfig;
        this.useNearest = useNearest;
        this.listener = listener;
    }

    @Override
    public final void runImpl() {
        this.service.wlcgGame.getNode(this.gameId, this.speedConfig, this.useNearest, this.listener);
    }
}
