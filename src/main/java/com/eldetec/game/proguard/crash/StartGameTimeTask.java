/*
 * Defers passing a long start time to the crash reporter: the task keeps the CrashPlugin and the
 * value, and runImpl calls setStartGameTime on crashCatch once it is set.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued crash-reporter setter (see SetRecordIdTask): runs once crashCatch is set.
 */
public final class StartGameTimeTask extends WLCGTaskRunnable {
    public final CrashPlugin crashPlugin;
    public final long value;

    public StartGameTimeTask(CrashPlugin crashPlugin, long value) {
        super("setStartGameTime");
        this.crashPlugin = crashPlugin;
        this.value = value;
    }

    @Override
    public final void runImpl() {
        crashPlugin.crashCatch.setStartGameTime(value);
    }
}
