/*
 * Task that passes a caller-supplied string to the game object's plugin report call under a fixed
 * report code.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 上报媒体编解码信息任务。
 */
public final class ReportMediaCodecTypeTask extends WLCGTaskRunnable {

    public final CloudGameService service;
    public final String data;

    public ReportMediaCodecTypeTask(CloudGameService service,
                                    String data) {
        super("report_getMediaCodecType");
        this.service = service;
        this.data = data;
    }

    @Override
    public final void runImpl() {
        // The code 6418 never changes; only data differs between instances.
        service.wlcgGame.reportToPaasInPlugin(6418, data);
    }
}
