/*
 * Runnable that re-enters CrashPlugin.initPlugin with the original listener. onInstallFailed posts
 * it with a 1000 ms delay to retry a failed install.
 */
package com.eldetec.game.proguard.crash;

import com.eldanex.gamesdk.listener.WLPluginInstallListener;

public final class InitPluginRunnable implements Runnable {
    public final CrashPlugin crashPlugin;
    public final WLPluginInstallListener listener;

    public InitPluginRunnable(CrashPlugin instance, WLPluginInstallListener listener) {
        this.crashPlugin = instance;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.crashPlugin.initPlugin(this.listener);
    }
}
