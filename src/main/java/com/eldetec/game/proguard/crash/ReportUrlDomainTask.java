/*
 * Defers setting the crash reporter's report domain: runImpl passes a fixed address string to
 * crashCatch, so the task must run after crashCatch is assigned.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Queued crash-reporter setter of the report domain (see CloudGameService.initCrashReporter).
 */
public final class ReportUrlDomainTask extends WLCGTaskRunnable {
    public final CrashPlugin crashPlugin;

    public ReportUrlDomainTask(CrashPlugin crashPlugin) {
        super("setReportUrlDomain");
        this.crashPlugin = crashPlugin;
    }

    @Override
    public final void runImpl() {
        crashPlugin.crashCatch.setReportUrlDomain("https://paas-collect.example");
    }
}
