/*
 * Deferred call that registers a factor object and its function callback on the service's game
 * handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.gamesdk.CloudGameService;

public final class SetWeChatFunCallbackTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final IWeChatFactor factor;
    public final IWeChatFunCallback callback;

    public SetWeChatFunCallbackTask(
            CloudGameService service,
            IWeChatFactor factor,
            IWeChatFunCallback callback
    ) {
        super("setWeChatFunCallback");
        this.service = service;
        this.factor = factor;
        this.callback = callback;
    }

    @Override
    public final void runImpl() {
        // Both objects are passed together in one call, so the handle receives the factor and its
        // callback at the same moment.
        this.service.wlcgGame.setWeChatFunCallback(this.factor, this.callback);
    }
}
