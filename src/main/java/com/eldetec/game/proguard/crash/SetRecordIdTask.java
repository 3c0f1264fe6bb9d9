/*
 * Deferred task that forwards a record id to the crash catcher, built with the single-argument
 * task constructor. It reads crashCatch without a check, so that field must be set first.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.crashsdk.ICrashCatch;

public final class SetRecordIdTask extends WLCGTaskRunnable {
    public SetRecordIdTask(CrashPlugin crashPlugin, String recordId) {
        super("setRecordId");
        this.crashPlugin = crashPlugin;
        this.recordId = recordId;
    }

    public final CrashPlugin crashPlugin;
    public final String recordId;


    @Override
    public final void runImpl() {
        ICrashCatch gameLife = this.crashPlugin.crashCatch;
        gameLife.setRecordId(this.recordId);
    }
}
