package com.obrevo.utils.prototol;

/**
 * Game session lifecycle, forwarded to the plugins.
 */
public interface IGameLife {
    void onGameStart(GameSchemeEnum scheme);

    void onGameExit(boolean isForce);

    void onGamePause();

    void onGameResume();
}
