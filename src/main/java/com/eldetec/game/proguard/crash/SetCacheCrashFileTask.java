/*
 * Deferred task that passes the cache-crash-file flag given at construction to the crash catcher.
 * crashCatch must be set by the time it runs, and the task uses the single-argument task
 * constructor.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.crashsdk.ICrashCatch;

public final class SetCacheCrashFileTask extends WLCGTaskRunnable {

    public SetCacheCrashFileTask(CrashPlugin crashPlugin, boolean isCacheCrashFile) {
        super("setCacheCrashFile");
        this.crashPlugin = crashPlugin;
        this.isCacheCrashFile = isCacheCrashFile;
    }
    public final CrashPlugin crashPlugin;
    public final boolean isCacheCrashFile;

    @Override
    public final void runImpl() {
        ICrashCatch gameLife = this.crashPlugin.crashCatch;
        gameLife.setCacheCrashFile(this.isCacheCrashFile);
    }
}
