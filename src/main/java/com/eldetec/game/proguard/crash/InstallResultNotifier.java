/*
 * Runnable that calls the install listener of a GamePluginManager. It passes the object returned
 * by cloneOne at run time, not the stored result itself.
 */
package com.eldetec.game.proguard.crash;

import com.eldanex.gamesdk.entity.WLPluginInstallResult;

public final class InstallResultNotifier implements Runnable {
    public InstallResultNotifier(GamePluginManager manager, WLPluginInstallResult result) {
        this.manager = manager;
        this.result = result;
    }

    public final GamePluginManager manager;
    public final WLPluginInstallResult result;

    @Override
    public final void run() {
        WLPluginInstallResult cloned = this.result.cloneOne();
        manager.installListener.installPluginResult(cloned);
    }
}
