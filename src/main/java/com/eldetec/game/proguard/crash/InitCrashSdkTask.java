/*
 * Deferred task that initializes the crash catcher with the plugin's application context.
 * crashCatch must be set when it runs, and it passes -10 as its second constructor argument.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.crashsdk.ICrashCatch;

public final class InitCrashSdkTask extends WLCGTaskRunnable {
    public InitCrashSdkTask(CrashPlugin crashPlugin) {
        super("initCrashSdk", -10);
        this.crashPlugin = crashPlugin;
    }
    public final CrashPlugin crashPlugin;

    @Override
    public final void runImpl() {
        ICrashCatch gameLife = this.crashPlugin.crashCatch;
        gameLife.init(this.crashPlugin.appContext);
    }
}
