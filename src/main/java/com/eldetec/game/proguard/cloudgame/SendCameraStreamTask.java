/*
 * Task that forwards one buffer of encoded camera stream bytes to the game object when it runs.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 发送摄像头编码流数据任务。
 */
public final class SendCameraStreamTask extends WLCGTaskRunnable {

    public final byte[] data;
    public final CloudGameService service;

    public SendCameraStreamTask(CloudGameService service,
                                byte[] data) {
        super("sendCameraEncodeStream");
        this.service = service;
        // The caller's array reference is stored as is, so later changes to it are what gets sent.
        this.data = data;
    }

    @Override
    public final void runImpl() {
        service.wlcgGame.sendCameraEncodeStream(data);
    }
}
