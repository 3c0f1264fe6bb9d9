/*
 * Defers passing a user id to the crash reporter: runImpl calls setUserId on the plugin's
 * crashCatch, which must be assigned before the task runs.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued crash-reporter setter (see SetRecordIdTask): runs once crashCatch is set.
 */
public final class UserIdTask extends WLCGTaskRunnable {
    public final CrashPlugin crashPlugin;
    public final String value;

    public UserIdTask(CrashPlugin crashPlugin, String value) {
        super("setUserId");
        this.crashPlugin = crashPlugin;
        this.value = value;
    }

    @Override
    public final void runImpl() {
        crashPlugin.crashCatch.setUserId(value);
    }
}
