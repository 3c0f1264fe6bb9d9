/*
 * Deferred task that sends the fixed container version string set in its constructor to the crash
 * catcher. crashCatch must be set when it runs, and 20 is its second constructor argument.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.bridge.crashsdk.ICrashCatch;

public final class SetContainerSdkVerNameTask extends WLCGTaskRunnable {
    public SetContainerSdkVerNameTask(CrashPlugin crashPlugin) {
        super("setContainerSdkVerName", 20);
        this.crashPlugin = crashPlugin;
        this.containerSdkVerName = "5110-20260316";
    }
    public final CrashPlugin crashPlugin;
    public final String containerSdkVerName;

    @Override
    public final void runImpl() {
        ICrashCatch gameLife = this.crashPlugin.crashCatch;
        gameLife.setContainerSdkVerName(this.containerSdkVerName);
    }
}
