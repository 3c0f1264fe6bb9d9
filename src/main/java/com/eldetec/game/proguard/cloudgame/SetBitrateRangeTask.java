/*
 * Task that applies a minimum and a maximum bitrate to the game object as given, with no range
 * check in this class.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 设置码率范围任务。
 */
public final class SetBitrateRangeTask extends WLCGTaskRunnable {

    public final int maxBitrate;
    public final int minBitrate;
    public final CloudGameService service;

    public SetBitrateRangeTask(CloudGameService service,
                               int min, int max) {
        super("setBitrateRange");
        this.service = service;
        this.minBitrate = min;
        this.maxBitrate = max;
    }

    @Override
    public final void runImpl() {
        // The values pass through min first, in the order the constructor took them.
        service.wlcgGame.setBitrateRange(minBitrate, maxBitrate);
    }
}
