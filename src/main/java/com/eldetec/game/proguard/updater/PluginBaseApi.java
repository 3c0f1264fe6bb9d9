package com.eldetec.game.proguard.updater;

import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;

/**
 * Base of the plugin updaters; the running one is registered as this service while an update runs,
 * so the game's lifecycle calls reach it. An updater has nothing to do on them by default.
 */
public abstract class PluginBaseApi implements IGameLife {
    @Override
    public void onGameStart(GameSchemeEnum scheme) {
    }

    @Override
    public void onGameExit(boolean isForce) {
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameResume() {
    }
}
