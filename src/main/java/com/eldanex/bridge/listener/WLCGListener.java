package com.eldanex.bridge.listener;

/**
 * The cloud-game SDK's callbacks of a started game (statistics, start info and errors, game data,
 * cursor, first screen). The app's implementation is GameStartOptions.create().
 */
public interface WLCGListener {
    void showGameStatisticsData(String data);

    void startGameInfo(int code, String extra);

    void startGameError(int code, String msg, String extra);

    void videoCodecError(String msg);

    void onGameData(byte[] data);

    void showConfigView();

    void onGameDataWithKey(String key, byte[] data);

    void OnGamePadVibration(int index, int strong, int weak);

    void onServerMessage(String[] messages);

    void onCursorData(String data);

    void onCursorPos(int x, int y);

    void startGameScreen();
}
