/*
 * Runs after a patch file has been downloaded. It reports upload state 1 with a success message
 * and registers a new LocalPatchPluginUpdater as the PluginBaseApi service. It then hands that
 * updater a clone of the remote update whose patch path points at the local file and whose remote
 * flag is false; the remote updater's own update object is not changed here. The remote updater's
 * rollback flag picks rollbackPatch or updatePatch, using the context, plugin info and listener
 * stored on it. The file is deleted after that call returns, and the delete result is logged.
 */
package com.eldetec.game.proguard.pluginupdate;

import com.eldetec.game.proguard.update.LocalPatchPluginUpdater;
import com.eldetec.game.proguard.updater.PatchPluginUpdater;
import com.eldetec.game.proguard.updater.PluginBaseApi;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.entity.WLPatchPluginUpdate;

import java.io.File;

public final class PatchPluginInstallTask implements Runnable {

    public final PatchDownloadListener owner;
    public final File file;

    public PatchPluginInstallTask(PatchDownloadListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void run() {
        String downloadTip = "patch[" + owner.url + "]download success";
        RemotePatchPluginUpdater.reportState(owner.updater, downloadTip, 1);
        Class<PluginBaseApi> apiClass = PluginBaseApi.class;
        // 使用本地补丁更新器处理已下载的补丁文件
        PatchPluginUpdater localUpdater = new LocalPatchPluginUpdater();
        WLCGProtocolService.registerService(apiClass, localUpdater);
        WLPatchPluginUpdate localUpdate;
        localUpdate = owner.updater.update.cloneOne();
        localUpdate.setPatchPath(file.getAbsolutePath());
        localUpdate.setRemoteData(false);
        RemotePatchPluginUpdater remote = owner.updater;
        if (remote.rollback) {
            localUpdater.rollbackPatch(remote.context, remote.pluginInfo, localUpdate, remote.listener);
        } else {
            localUpdater.updatePatch(remote.context, remote.pluginInfo, localUpdate, remote.listener);
        }
        boolean result = file.delete();
        String tip = "update success,delete cache patchFile:" + result;
        WLLog.v(owner.logTag, tip);
    }
}
