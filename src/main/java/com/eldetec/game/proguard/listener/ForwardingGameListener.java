package com.eldetec.game.proguard.listener;

import com.eldetec.game.proguard.crash.CrashPlugin;
import com.eldetec.game.proguard.crash.FirstGameScreenTimeTask;
import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.gamesdk.entity.PluginConfig;

/**
 * Passes every callback to the delegate. A null delegate turns each call into a no-op. Only
 * startGameScreen adds work of its own.
 */
public final class ForwardingGameListener implements WLCGListener {

    public final WLCGListener delegate;

    public ForwardingGameListener(WLCGListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void showGameStatisticsData(String s) {
        if (delegate != null) {
            delegate.showGameStatisticsData(s);
        }
    }

    @Override
    public final void startGameInfo(int i, String s) {
        if (delegate != null) {
            delegate.startGameInfo(i, s);
        }
    }

    @Override
    public final void startGameError(int i, String s, String s1) {
        if (delegate != null) {
            delegate.startGameError(i, s, s1);
        }
    }

    @Override
    public final void videoCodecError(String s) {
        if (delegate != null) {
            delegate.videoCodecError(s);
        }
    }

    @Override
    public final void onGameData(byte[] bytes) {
        if (delegate != null) {
            delegate.onGameData(bytes);
        }
    }

    @Override
    public final void showConfigView() {
        if (delegate != null) {
            delegate.showConfigView();
        }
    }

    @Override
    public final void onGameDataWithKey(String s, byte[] bytes) {
        if (delegate != null) {
            delegate.onGameDataWithKey(s, bytes);
        }
    }

    @Override
    public final void OnGamePadVibration(int i, int i1, int i2) {
        if (delegate != null) {
            delegate.OnGamePadVibration(i, i1, i2);
        }
    }

    @Override
    public final void onServerMessage(String[] strings) {
        if (delegate != null) {
            delegate.onServerMessage(strings);
        }
    }

    @Override
    public final void onCursorData(String s) {
        if (delegate != null) {
            delegate.onCursorData(s);
        }
    }

    @Override
    public final void onCursorPos(int i, int i1) {
        if (delegate != null) {
            delegate.onCursorPos(i, i1);
        }
    }

    /**
     * The time is read once and before the delegate runs, so the recorded first-screen time is not
     * delayed by the delegate's work.
     */
    @Override
    public final void startGameScreen() {
        PluginConfig pluginConfig = CrashPlugin.pluginConfig;
        final CrashPlugin crashPlugin = CrashPlugin.getInstance();
        long now = System.currentTimeMillis();
        // The crash instance is read without a null check, so the install holder must be set
        // before any game screen starts.
        final ICrashCatch cc = crashPlugin.crashCatch;
        if (cc != null) {
            cc.setFirstGameScreenTime(now);
        } else {
            // crash SDK not ready yet: defer recording the first screen time
            crashPlugin.offerTask(new FirstGameScreenTimeTask(crashPlugin, now));
        }
        // Forwarding happens after the time is recorded or queued, whichever path was taken.
        if (delegate != null) {
            delegate.startGameScreen();
        }
    }
}
