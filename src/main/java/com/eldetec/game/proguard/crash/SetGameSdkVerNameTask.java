/*
 * Deferred task that forwards a game SDK version name to the crash catcher. It uses the
 * single-argument task constructor and needs crashCatch set by the time it runs.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.crashsdk.ICrashCatch;

public final class SetGameSdkVerNameTask extends WLCGTaskRunnable { 
    public SetGameSdkVerNameTask(CrashPlugin crashPlugin, String gameSdkVerName) {
        super("setGameSdkVerName");
        this.crashPlugin = crashPlugin;
        this.gameSdkVerName = gameSdkVerName;
    }
    public final CrashPlugin crashPlugin;
    public final String gameSdkVerName;

    @Override
    public final void runImpl() {
        ICrashCatch gameLife = this.crashPlugin.crashCatch;
        gameLife.setGameSdkVerName(this.gameSdkVerName);
    }
}
