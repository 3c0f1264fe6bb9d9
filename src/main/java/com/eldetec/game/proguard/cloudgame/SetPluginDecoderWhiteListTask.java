/*
 * Deferred call that hands a decoder whitelist string to the service's game handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

public final class SetPluginDecoderWhiteListTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String decoderWhiteList;

    public SetPluginDecoderWhiteListTask(CloudGameService service, String decoderWhiteList) {
        // Like InitTask, this passes a second value, here 29, to the base constructor besides the
        // name.
        super("setPluginDecoderWhiteList", 29);
        this.service = service;
        this.decoderWhiteList = decoderWhiteList;
    }

    @Override
    public final void runImpl() {
        this.service.wlcgGame.setPluginDecoderWhiteList(this.decoderWhiteList);
    }
}
