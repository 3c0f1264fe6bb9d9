/*
 * Collects the details of a crash plugin update and turns them into the final update result. The
 * patch applier reports patch fields through onPatchApplied and onPatchReverted, which copy them
 * into the patchInfo object created in updatePluginReal. Then onUpdateResult releases the plugin's
 * updating flag, fills timing and version fields, and posts an UpdateResultRunnable to the main
 * thread.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.entity.WLApplyPatchInfo;
import com.eldanex.gamesdk.entity.WLPatchPluginUpdate;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;
import com.eldetec.game.proguard.listener.Condition;
import com.eldetec.game.proguard.listener.PatchUpdateListener;
import com.eldetec.game.proguard.updater.PluginBaseApi;

public final class PatchResultHandler implements PatchUpdateListener {

    public PatchResultHandler(CrashPlugin crashPlugin, WLApplyPatchInfo patchInfo, long startTime,
                              WLUpdateBase updateBase, Condition callback,
                              WLPluginUpdateListener listener) {
        this.crashPlugin = crashPlugin;
        this.patchInfo = patchInfo;
        this.startTime = startTime;
        this.updateBase = updateBase;
        this.callback = callback;
        this.listener = listener;
    }

    public final CrashPlugin crashPlugin;
    public final WLApplyPatchInfo patchInfo;
    public final long startTime;
    public final WLUpdateBase updateBase;
    public final Condition callback;
    public final WLPluginUpdateListener listener;

 

    @Override
    public final void onPatchApplied(final WLApplyPatchInfo applyPatchInfo) {
        // Copies only the path and two MD5 fields; the rest of patchInfo comes from
        // onPatchReverted.
        this.patchInfo.setPatchPath(applyPatchInfo.getPatchPath());
        this.patchInfo.setOldPluginMD5(applyPatchInfo.getOldPluginMD5());
        this.patchInfo.setPatchMD5(applyPatchInfo.getPatchMD5());
    }

    @Override
    public final void onPatchReverted(WLApplyPatchInfo applyPatchInfo) {
        this.patchInfo.setApplyTime(applyPatchInfo.getApplyTime());
        this.patchInfo.setNewPluginMD5(applyPatchInfo.getNewPluginMD5());
        this.patchInfo.setMessage(applyPatchInfo.getMessage());
    }

    @Override
    public final void onUpdateResult(WLPluginUpdateResult updateResult) {
        // Unregistering and clearing updating here lets the next updatePluginReal call proceed
        // even before the result is delivered.
        WLCGProtocolService.unRegisterService(PluginBaseApi.class);
        this.crashPlugin.updating.set(false);
        // Elapsed milliseconds since updatePluginReal captured startTime.
        updateResult.updateTime = System.currentTimeMillis() - this.startTime;
        updateResult.tenantKey = this.updateBase.getTenantKey();
        PluginConfig pluginConfig = this.crashPlugin.config;
        updateResult.baseVersionCode = String.valueOf(pluginConfig.baseVerCode);
        // Full updates carry the plugin path. Patch updates carry patchInfo and have their codes
        // remapped: 210 becomes 260, 220 becomes 270, and any other code is kept.
        if(this.updateBase instanceof WLPluginUpdate) {
            updateResult.pluginPath = WLPluginUpdate.class.cast(this.updateBase).getPluginPath();
        }else if(this.updateBase instanceof WLPatchPluginUpdate) {
            updateResult.applyPatchInfo = this.patchInfo;
            int code = updateResult.updateResultCode;
            if(code != 210) {
                if(code == 220) {
                    updateResult.updateResultCode = 270;
                }
            }else {
                updateResult.updateResultCode = 260;
            }
        }
        // Listener delivery happens on the main thread after this method returns.
        WLCGConfigUtils.runOnMainThread(new UpdateResultRunnable(this, updateResult));
    }
}
