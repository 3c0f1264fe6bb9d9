/*
 * Task that hands a stored first-game-screen time to the crash reporter when it runs. It is named
 * after that setter.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued crash-reporter setter (see SetRecordIdTask): runs once crashCatch is set.
 */
public final class FirstGameScreenTimeTask extends WLCGTaskRunnable {
    public final CrashPlugin crashPlugin;
    public final long value;

    public FirstGameScreenTimeTask(CrashPlugin crashPlugin, long value) {
        super("setFirstGameScreenTime");
        this.crashPlugin = crashPlugin;
        this.value = value;
    }

    @Override
    public final void runImpl() {
        // crashCatch is looked up only now, when the task runs, so the reporter has to be set
        // before the task runs.
        crashPlugin.crashCatch.setFirstGameScreenTime(value);
    }
}
