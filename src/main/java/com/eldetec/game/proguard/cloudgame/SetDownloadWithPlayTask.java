/*
 * Deferred call that registers a download-while-playing listener on the service's game handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 边玩边下
 */
public final class SetDownloadWithPlayTask extends WLCGTaskRunnable {
    public final CloudGameService service;

    public final DownloadWithPlayListener playListener;

    public SetDownloadWithPlayTask(
            CloudGameService service,
            DownloadWithPlayListener playListener
    ) {
        super("setDownloadWithPlay");
        this.service = service;
        this.playListener = playListener;
    }

    @Override
    public final void runImpl() {
        // The listener is registered on the handle current at run time, so a call queued before
        // install binds to the installed handle.
        this.service.wlcgGame.setDownloadWithPlay(this.playListener);
    }
}
