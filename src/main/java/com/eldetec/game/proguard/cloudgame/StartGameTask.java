/*
 * Deferred game start: holds the activity, the container layout, the start entity and a forwarding
 * listener, and passes them to the game handle's startGame when run.
 */
package com.eldetec.game.proguard.cloudgame;

import android.app.Activity;
import android.widget.FrameLayout;

import com.eldetec.game.proguard.listener.ForwardingGameListener;
import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.gamesdk.CloudGameService;

/**
 * 开始游戏 Task
 */
public final class StartGameTask extends WLCGTaskRunnable {

    public final CloudGameService service;
    public final Activity activity;
    public final FrameLayout layout;
    public final StartGameEntity entity;
    /**
     * The forwarding listener is passed to startGame as it is, so events from the handle go
     * through it.
     */
    public final ForwardingGameListener startListener;

    public StartGameTask(
            CloudGameService service,
            Activity activity,
            FrameLayout layout,
            StartGameEntity entity,
            ForwardingGameListener gameStartListener
    ) {
        super("startGame");
        this.service = service;
        this.activity = activity;
        this.layout = layout;
        this.entity = entity;
        this.startListener = gameStartListener;
    }

    @Override
    public final void runImpl() {
        // Activity and layout are kept by reference until the task runs; if it waits in the
        // pending queue, startGame receives them as they are at that time.
        this.service.wlcgGame.startGame(this.activity, this.layout, this.entity, this.startListener);
    }
}
