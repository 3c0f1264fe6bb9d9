/*
 * Deferred task that forwards the debug-mode flag captured at construction to the crash catcher.
 * It needs crashCatch set when it runs and passes 20 as its second constructor argument.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.crashsdk.ICrashCatch;

public final class SetDebugModeTask extends WLCGTaskRunnable {
    public SetDebugModeTask(CrashPlugin crashPlugin, boolean isDebugMode) {
        super("setDebugMode", 20);
        this.crashPlugin = crashPlugin;
        this.isDebugMode = isDebugMode;
    }

    public final CrashPlugin crashPlugin;
    public final boolean isDebugMode;

    @Override
    public final void runImpl() {
        ICrashCatch gameLife = this.crashPlugin.crashCatch;
        gameLife.setDebugMode(this.isDebugMode);
    }
}
