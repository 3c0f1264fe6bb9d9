/*
 * Task that sets the game object's cursor mode to an integer fixed when the task is created.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 设置光标模式任务。
 */
public final class SetCursorModeTask extends WLCGTaskRunnable {

    public final int cursorMode;
    public final CloudGameService service;

    public SetCursorModeTask(CloudGameService service,
                             int mode) {
        super("setCursorMode");
        this.service = service;
        this.cursorMode = mode;
    }

    @Override
    public final void runImpl() {
        // The mode is passed as given; this class defines no valid range for it.
        service.wlcgGame.setCursorMode(cursorMode);
    }
}
