/*
 * Wraps one generic method call on the service's game object, an enum selector plus a string
 * argument, as a task whose name and type the caller supplies.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 通用方法调用任务。
 */
public final class GenericMethodTask extends WLCGTaskRunnable {

    public final GenericMethodEnum method;
    public final String argument;
    public final CloudGameService service;

    public GenericMethodTask(CloudGameService service,
                             String name, int type,
                             GenericMethodEnum genericMethodEnum,
                             String param) {
        super(name, type);
        this.service = service;
        this.method = genericMethodEnum;
        this.argument = param;
    }

    @Override
    public final void runImpl() {
        // Reads service.wlcgGame at run time with no null check, so it must be set before the task
        // runs.
        service.wlcgGame.genericMethod(method, argument);
    }
}
