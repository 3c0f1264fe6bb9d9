/*
 * Builds the WLCGListener for a game start. create opens a NetworkMonitor session before returning
 * a new listener, so the statistics that follow belong to that session. Each callback runs on the
 * thread the SDK calls it from, except startGameInfo, which posts its work to the main looper.
 * Several callbacks are empty or only log.
 */
package com.eldetec.game.proguard.callback;

import android.os.Handler;
import android.os.Looper;

import com.eldanex.bridge.listener.WLCGListener;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.network.NetworkMonitor;
import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.datasource.ExtraCodeHandler;

/**
 * The game listener given to WLCGConfig.startGame: routes the SDK's callbacks to the app.
 * Extra codes go to ExtraCodeHandler on the main thread, start errors to its error dialogs,
 * game data to EldeTecWLCGManager, statistics to NetworkMonitor.
 */
public final class GameStartOptions {

    private GameStartOptions() {
    }

    public static WLCGListener create() {
        // Opened before the listener exists, so the session is open when the first statistics
        // arrive.
        NetworkMonitor.getInstance().startSession();
        return new GameListener();
    }

    static final class GameListener implements WLCGListener {
        /**
         * Bound to the main looper at creation, so the listener may be built on any thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void showGameStatisticsData(String data) {
            NetworkMonitor.getInstance().onStatistics(data);
        }

        @Override
        public void startGameInfo(final int code, final String extra) {
            LogUtil.debug("startGameInfo code:" + code + " extra:" + extra);
            // The code is switched inside the posted task, so ExtraCodeHandler runs on the main
            // thread. For example, code 6078 with extra "x" reaches handle6078("x") after the
            // post.
            mainHandler.post(() -> {
                ExtraCodeHandler handler = ExtraCodeHandler.getInstance();
                switch (code) {
                    case 6066:
                        handler.handle6066(extra);
                        break;
                    case 6078:
                        handler.handle6078(extra);
                        break;
                    case 6083:
                        handler.handle6083(extra);
                        break;
                    case 6089:
                        handler.handle6089(extra);
                        break;
                    case 6134:
                        handler.handle6134(extra);
                        break;
                    // Any code other than the five listed is logged above and otherwise ignored.
                    default:
                        break;
                }
            });
        }

        @Override
        public void startGameError(int code, String codeStr, String msg) {
            LogUtil.error("startGameError code:" + code + " codeStr:" + codeStr + " msg:" + msg);
            // Runs directly on the SDK's calling thread, unlike startGameInfo.
            ExtraCodeHandler.getInstance().handleStartGameError(code, msg);
        }

        @Override
        public void videoCodecError(String msg) {
            LogUtil.error("videoCodecError:" + msg);
        }

        @Override
        public void onGameData(byte[] data) {
            // The raw bytes pass on unchanged, while keyed data below is only logged.
            EldeTecWLCGManager.getInstance().handleReceivedGameData(data);
        }

        @Override
        public void showConfigView() {
        }

        @Override
        public void onGameDataWithKey(String key, byte[] data) {
            LogUtil.debug("onGameDataWithKey:" + key);
        }

        @Override
        public void OnGamePadVibration(int index, int strong, int weak) {
        }

        @Override
        public void onServerMessage(String[] messages) {
        }

        @Override
        public void onCursorData(String data) {
        }

        @Override
        public void onCursorPos(int x, int y) {
        }

        @Override
        public void startGameScreen() {
            LogUtil.debug("startGameScreen");
        }
    }
}
