/*
 * Deferred form of a crash plugin update. CrashPlugin.updatePlugin queues it when the crash
 * catcher is not yet set. When the queue is drained, it calls updatePluginReal with the original
 * arguments, so the single-update flag still applies.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;
import com.eldetec.game.proguard.listener.Condition;

public final class UpdatePluginTask2 extends WLCGTaskRunnable {

    public UpdatePluginTask2(CrashPlugin crashPlugin, WLUpdateBase updateBase, WLPluginUpdateListener listener,
                             Condition callback) {
        // Passes -100, lower than the -10 and 20 used by the other crash tasks.
        super("updatePlugin", -100);
        this.crashPlugin = crashPlugin;
        this.updateBase = updateBase;
        this.listener = listener;
        this.callback = callback;
    }

    public final CrashPlugin crashPlugin;
    public final WLUpdateBase updateBase;
    public final WLPluginUpdateListener listener;
    public final Condition callback;

    @Override
    public final void runImpl() {
        this.crashPlugin.updatePluginReal(updateBase, listener, callback);
    }
}
