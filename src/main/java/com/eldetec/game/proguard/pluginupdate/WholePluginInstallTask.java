/*
 * Runs after a whole plugin package has been downloaded. It reports upload state 1 with a success
 * message and registers a new LocalWholePluginUpdater as the PluginBaseApi service. It then passes
 * that updater a clone of the remote update whose plugin path is the downloaded file's absolute
 * path and whose remote flag is false. The remote updater's rollback flag chooses rollbackPlugin
 * or updatePlugin, with the context, plugin info and listener stored on it. After that call
 * returns, the file is deleted and the delete result is logged.
 */
package com.eldetec.game.proguard.pluginupdate;

import com.eldetec.game.proguard.update.LocalWholePluginUpdater;
import com.eldetec.game.proguard.updater.PluginBaseApi;
import com.eldetec.game.proguard.updater.PluginUpdater;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.entity.WLPluginUpdate;

import java.io.File;

public final class WholePluginInstallTask implements Runnable {

    public final WholePluginDownloadListener owner;
    public final File file;

    public WholePluginInstallTask(WholePluginDownloadListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void run() {
        String downloadTip = "plugin[" + owner.url + "]download success";
        RemoteWholePluginUpdater.reportState(owner.updater, downloadTip, 1);
        Class<PluginBaseApi> apiClass = PluginBaseApi.class;
        // 本地插件更新器
        PluginUpdater localUpdater = new LocalWholePluginUpdater();
        WLCGProtocolService.registerService(apiClass, localUpdater);
        WLPluginUpdate localUpdate = owner.updater.update.cloneOne();
        localUpdate.setPluginPath(file.getAbsolutePath());
        localUpdate.setRemoteData(false);
        RemoteWholePluginUpdater remote = owner.updater;
        if (remote.rollback) {
            localUpdater.rollbackPlugin(remote.context, remote.pluginInfo, localUpdate, remote.listener);
        } else {
            localUpdater.updatePlugin(remote.context, remote.pluginInfo, localUpdate, remote.listener);
        }
        boolean result = file.delete();
        String tip = "update success,delete cache newPluginFile:" + result;
        WLLog.v(owner.logTag, tip);
    }
}
