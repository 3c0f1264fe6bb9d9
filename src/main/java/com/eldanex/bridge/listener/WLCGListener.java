/*
 * Declares what the game plugin reports to the app during a session: start progress and errors,
 * codec failures, raw and keyed game data, gamepad vibration, server messages, cursor updates and
 * the first game screen.
 */
package com.eldanex.bridge.listener;

/**
 * Callbacks of one game session, from the game plugin to the app.
 */
public interface WLCGListener {
    void showGameStatisticsData(String data);

    void startGameInfo(int code, String info);

    void startGameError(int code, String codeStr, String msg);

    void videoCodecError(String msg);

    void onGameData(byte[] data);

    void showConfigView();

    void onGameDataWithKey(String key, byte[] data);

    void OnGamePadVibration(int userIndex, int leftMotor, int rightMotor);

    void onServerMessage(String[] messages);

    void onCursorData(String data);

    void onCursorPos(int x, int y);

    void startGameScreen();
}
