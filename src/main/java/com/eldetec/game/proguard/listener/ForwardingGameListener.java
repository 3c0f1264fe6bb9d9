/*
 * Wraps a game-session listener and passes each callback on to an optional delegate, doing nothing
 * for that callback when the delegate is null. The screen-start callback is the only one with
 * extra work. It first records the current time as the first game screen time on the crash plugin
 * singleton's crash catcher, and then forwards the call. When that catcher is not set yet, it
 * queues a task holding the plugin and the timestamp instead.
 */
package com.eldetec.game.proguard.listener;

import com.eldetec.game.proguard.crash.CrashPlugin;
import com.eldetec.game.proguard.crash.FirstGameScreenTimeTask;
import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.gamesdk.entity.PluginConfig;

public final class ForwardingGameListener implements WLCGListener {

    /**
     * May be null, and every callback checks it first, so a missing listener turns forwarding into
     * a no-op rather than a crash.
     */
    public final WLCGListener delegate;

    public ForwardingGameListener(WLCGListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void showGameStatisticsData(String data) {
        if (delegate != null) {
            delegate.showGameStatisticsData(data);
        }
    }

    @Override
    public final void startGameInfo(int code, String info) {
        if (delegate != null) {
            delegate.startGameInfo(code, info);
        }
    }

    @Override
    public final void startGameError(int code, String codeStr, String msg) {
        if (delegate != null) {
            delegate.startGameError(code, codeStr, msg);
        }
    }

    @Override
    public final void videoCodecError(String msg) {
        if (delegate != null) {
            delegate.videoCodecError(msg);
        }
    }

    @Override
    public final void onGameData(byte[] data) {
        if (delegate != null) {
            delegate.onGameData(data);
        }
    }

    @Override
    public final void showConfigView() {
        if (delegate != null) {
            delegate.showConfigView();
        }
    }

    @Override
    public final void onGameDataWithKey(String key, byte[] data) {
        if (delegate != null) {
            delegate.onGameDataWithKey(key, data);
        }
    }

    @Override
    public final void OnGamePadVibration(int userIndex, int leftMotor, int rightMotor) {
        if (delegate != null) {
            delegate.OnGamePadVibration(userIndex, leftMotor, rightMotor);
        }
    }

    @Override
    public final void onServerMessage(String[] messages) {
        if (delegate != null) {
            delegate.onServerMessage(messages);
        }
    }

    @Override
    public final void onCursorData(String data) {
        if (delegate != null) {
            delegate.onCursorData(data);
        }
    }

    @Override
    public final void onCursorPos(int x, int y) {
        if (delegate != null) {
            delegate.onCursorPos(x, y);
        }
    }

    @Override
    public final void startGameScreen() {
        PluginConfig pluginConfig = CrashPlugin.pluginConfig;
        final CrashPlugin crashPlugin = CrashPlugin.getInstance();
        // Taken once, before the branch, so the immediate path and the deferred task carry the
        // same instant.
        long now = System.currentTimeMillis();
        final ICrashCatch cc = crashPlugin.crashCatch;
        // The crash catcher is read once into a local, so the null check and the call act on the
        // same reference.
        if (cc != null) {
            cc.setFirstGameScreenTime(now);
        } else {
            // crash SDK not ready yet: defer recording the first screen time
            crashPlugin.offerTask(new FirstGameScreenTimeTask(crashPlugin, now));
        }
        // The timestamp is recorded even when no delegate is set, and forwarding always comes
        // after that step.
        if (delegate != null) {
            delegate.startGameScreen();
        }
    }
}
