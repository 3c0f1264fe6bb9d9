/*
 * Task that hands a stored container SDK version code to the crash reporter when it runs. The name
 * given to the parent is the setter's name.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued crash-reporter setter (see SetRecordIdTask): runs once crashCatch is set.
 */
public final class ContainerSdkVerCodeTask extends WLCGTaskRunnable {
    public final CrashPlugin crashPlugin;
    public final String value;

    public ContainerSdkVerCodeTask(CrashPlugin crashPlugin, String value) {
        super("setContainerSdkVerCode");
        this.crashPlugin = crashPlugin;
        this.value = value;
    }

    @Override
    public final void runImpl() {
        // Reads crashPlugin.crashCatch when the task runs, not at construction, so the reporter
        // has to exist by then.
        crashPlugin.crashCatch.setContainerSdkVerCode(value);
    }
}
