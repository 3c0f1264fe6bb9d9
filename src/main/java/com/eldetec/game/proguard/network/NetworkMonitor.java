package com.eldetec.game.proguard.network;

import android.os.Handler;
import android.os.Looper;

import com.eldetec.game.proguard.model.LatencyLevel;
import com.eldetec.game.proguard.model.NetworkQuality;
import com.eldetec.game.proguard.model.QualityFlag;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the running game session as the app sees it: game entered (first time or after a
 * reconnect), game left, and the stream's network statistics.
 * The SDK's statistics (WLCGListener.showGameStatisticsData) are a JSON object with "rtt" (ms),
 * "packetLossRate" (percent), "bandwidth" (kbit/s) and "fps"; missing keys read as 0.
 * Listeners are called on the main thread.
 */
public final class NetworkMonitor {

    public interface GameExitListener {
        void exitGame(boolean isTimeout);
    }

    public interface NetworkStatusListener {
        void onNetworkStatusChanged(NetworkQuality networkQuality, LatencyLevel delayLevel, QualityFlag fpsLevel,
                                    String netTips, String lossTips, String bandwidthTips, String fpsTips);
    }

    public interface GameEnterListener {
        void onEnterGame(boolean isReconnect);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final List<GameExitListener> exitListeners = new CopyOnWriteArrayList<>();
    private final List<NetworkStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<GameEnterListener> enterListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean started;
    private volatile boolean monitoring;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(GameExitListener listener) {
        if (listener != null && !exitListeners.contains(listener)) exitListeners.add(listener);
    }

    public void removeListener(GameExitListener listener) {
        exitListeners.remove(listener);
    }

    public void addNetworkStatusListener(NetworkStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) statusListeners.add(listener);
    }

    public void removeNetworkStatusListener(NetworkStatusListener listener) {
        statusListeners.remove(listener);
    }

    public void addGameEnterListener(GameEnterListener listener) {
        if (listener != null && !enterListeners.contains(listener)) enterListeners.add(listener);
    }

    public void removeGameEnterListener(GameEnterListener listener) {
        enterListeners.remove(listener);
    }

    /** A new game session starts: not entered yet, statistics forwarded. */
    public void startSession() {
        started = false;
        monitoring = true;
    }

    /** True when the game screen is up: the enter listeners learn whether it is a reconnect. */
    public void setStartedFlag(boolean startedFlag) {
        final boolean isReconnect = started;
        started = startedFlag;
        if (!startedFlag) return;
        mainHandler.post(() -> {
            for (GameEnterListener listener : enterListeners) listener.onEnterGame(isReconnect);
        });
    }

    /**
     * The game ends because its time ran out: continueGame true when the user goes on to buy
     * more time, which the exit listeners receive as isTimeout.
     */
    public void setContinueGame(boolean continueGame) {
        monitoring = false;
        mainHandler.post(() -> {
            for (GameExitListener listener : exitListeners) listener.exitGame(continueGame);
        });
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    /** Statistics from the SDK, while monitoring. */
    public void onStatistics(String json) {
        if (!monitoring || json == null) return;
        JSONObject obj;
        try {
            obj = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        final int rtt = obj.optInt("rtt");
        final double loss = obj.optDouble("packetLossRate", 0);
        final double bandwidth = obj.optDouble("bandwidth", 0);
        final int fps = obj.optInt("fps");
        final NetworkQuality quality = rtt < 60 ? NetworkQuality.GOOD : rtt < 120 ? NetworkQuality.NORMAL : NetworkQuality.BAD;
        final LatencyLevel lossLevel = loss < 1 ? LatencyLevel.GOOD : loss < 5 ? LatencyLevel.NORMAL : LatencyLevel.BAC;
        final QualityFlag fpsLevel = fps >= 25 ? QualityFlag.GOOD : QualityFlag.BAD;
        final String netTips = "延迟 " + rtt + "ms";
        final String lossTips = String.format(Locale.US, "丢包 %.1f%%", loss);
        final String bandwidthTips = String.format(Locale.US, "带宽 %.1fMbps", bandwidth / 1000);
        final String fpsTips = "FPS " + fps;
        mainHandler.post(() -> {
            for (NetworkStatusListener listener : statusListeners) {
                listener.onNetworkStatusChanged(quality, lossLevel, fpsLevel, netTips, lossTips, bandwidthTips, fpsTips);
            }
        });
    }
}
