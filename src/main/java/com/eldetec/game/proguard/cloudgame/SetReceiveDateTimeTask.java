/*
 * Task that passes an int timestamp, along with the service's application, to the game object's
 * receive-time setter.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 设置接收时间任务。
 */
public final class SetReceiveDateTimeTask extends WLCGTaskRunnable {

    public final int timestamp;
    public final CloudGameService service;

    public SetReceiveDateTimeTask(CloudGameService service,
                                  int timeStamp) {
        super("setReceiveDateTime");
        this.service = service;
        this.timestamp = timeStamp;
    }

    @Override
    public final void runImpl() {
        // The application is fetched from the service at run time rather than captured in the
        // constructor.
        service.wlcgGame.setReceiveDateTime(service.getApplication(), timestamp);
    }
}
