/*
 * Task named getNodeList that asks the service's game object for its node list, with the result
 * delivered through the given forwarder rather than returned.
 */
package com.eldetec.game.proguard.cloudgame;

import com.eldetec.game.proguard.listener.ResultCallbackForwarder;
import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

public final class GetNodeListTask2 extends WLCGTaskRunnable {

    public final ResultCallbackForwarder listener;
    public final CloudGameService service;

    public GetNodeListTask2(CloudGameService service,
                            ResultCallbackForwarder resultCallbackForwarder) {
        super("getNodeList");
        this.service = service;
        this.listener = resultCallbackForwarder;
    }

    @Override
    public final void runImpl() {
        // The game object is looked up when the task runs, not when it is built.
        service.wlcgGame.getNodeList(listener);
    }
}
