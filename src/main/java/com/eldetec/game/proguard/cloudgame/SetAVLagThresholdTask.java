/*
 * Deferred call that sets the audio and video lag thresholds on the service's game handle.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

public final class SetAVLagThresholdTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final int audioThreshold;
    public final int videoThreshold;

    public SetAVLagThresholdTask(CloudGameService service, int audioThreshold, int videoThreshold) {
        super("setAVLagThreshold");
        this.service = service;
        this.audioThreshold = audioThreshold;
        this.videoThreshold = videoThreshold;
    }

    @Override
    public final void runImpl() {
        // Audio comes first and video second, in the same order as the constructor; both are
        // integers, so swapping them at a call site would not fail to compile.
        this.service.wlcgGame.setAVLagThreshold(this.audioThreshold, this.videoThreshold);
    }
}
