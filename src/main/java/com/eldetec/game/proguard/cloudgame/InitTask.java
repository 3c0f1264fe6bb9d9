/*
 * Deferred initialization of the game handle with game id, user id, token and the application
 * context held by the plugin controller.
 */
package com.eldetec.game.proguard.cloudgame;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.CloudGameService;

public final class InitTask extends WLCGTaskRunnable {
    public final CloudGameService service;
    public final String gameId;
    public final String userId;
    public final String token;

    public InitTask(
            CloudGameService service,
            String gameId,
            String userId,
            String token
    ) {
        // Unlike most tasks here, this one passes a second value, 30, to the base constructor
        // besides the name.
        super("init", 30);
        this.service = service;
        this.gameId = gameId;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public final void runImpl() {
        // The context is taken from pluginController when the task runs, not when it is
        // constructed.
        CloudGameService service = this.service;
        service.wlcgGame.init(this.gameId, service.pluginController.appContext, this.userId, this.token);
    }
}
