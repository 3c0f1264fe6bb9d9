/*
 * Deferred request for the node list of one game, forwarded with its result listener to the
 * service's game handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 获取节点列表Task
 */
public final class GetNodeListTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String gameId;
    public final ResultCallBackListener listener;

    public GetNodeListTask(
            CloudGameService service,
            String gameId,
            ResultCallBackListener listener
    ) {
        super("getNodeListByGameId");
        this.service = service;
        this.gameId = gameId;
        this.listener = listener;
    }

    @Override
    public final void runImpl() {
        // The handle is looked up when the task runs, so a queued task reaches whichever handle
        // the service holds at that moment.
        this.service.wlcgGame.getNodeList(this.gameId, this.listener);
    }
}
