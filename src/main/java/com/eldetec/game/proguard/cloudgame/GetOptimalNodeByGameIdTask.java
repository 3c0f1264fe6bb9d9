/*
 * Deferred best-node request for one game id, passed to the game handle's getNode overload that
 * takes a game id and a listener.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 获取指定游戏最优节点 Task
 */
public final class GetOptimalNodeByGameIdTask extends WLCGTaskRunnable {

    public final CloudGameService service;
    public final String gameId;
    public final ResultCallBackListener listener;

    public GetOptimalNodeByGameIdTask(
            CloudGameService service,
            String gameId,
            ResultCallBackListener listener
    ) {
        super("getOptimalNodeByGameId");
        this.service = service;
        this.gameId = gameId;
        this.listener = listener;
    }

    @Override
    public final void runImpl() {
        // This overload receives the game id; GetOptimalNodeTask calls the one-argument overload
        // without it.
        this.service.wlcgGame.getNode(this.gameId, this.listener);
    }
}
