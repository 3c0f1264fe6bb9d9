/*
 * Collects patch details during a GamePluginManager update and turns them into the final update
 * result. onPatchApplied and onPatchReverted copy fields into the shared patchInfo. onUpdateResult
 * then clears both of the manager's update flags, fills timing, tenant and version fields, remaps
 * patch codes, and posts UpdateResultRunnable2 to the main thread, which reads this handler's
 * callback and listener.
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

public final class UpdateResultHandler implements PatchUpdateListener {

    public UpdateResultHandler(GamePluginManager gamePluginManager, WLApplyPatchInfo patchInfo, 
                               long startTime, WLUpdateBase updateBase, Condition callback,
                               WLPluginUpdateListener listener) {
        this.manager = gamePluginManager;
        this.patchInfo = patchInfo;
        this.startTime = startTime;
        this.updateBase = updateBase;
        this.callback = callback;
        this.listener = listener;
    }

    public final GamePluginManager manager;
    public final WLApplyPatchInfo patchInfo;
    public final long startTime;
    public final WLUpdateBase updateBase;
    public final Condition callback;
    public final WLPluginUpdateListener listener;

    @Override
    public final void onPatchApplied(final WLApplyPatchInfo applyPatchInfo) {
        // Takes the path and the old and patch MD5s; the apply time, new MD5 and message come from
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
        WLCGProtocolService.unRegisterService(PluginBaseApi.class);
        // Both flags are cleared before the result is delivered.
        this.manager.updating.set(false);
        this.manager.updateRunning.set(false);
        // Duration in milliseconds from the start time given by the caller.
        updateResult.updateTime = System.currentTimeMillis() - this.startTime;
        updateResult.tenantKey = this.updateBase.getTenantKey();
        PluginConfig pluginConfig = this.manager.pluginConfig;
        updateResult.baseVersionCode = String.valueOf(pluginConfig.baseVerCode);

        // Patch example: code 210 becomes 260, and code 220 becomes 270, the value
        // UpdateResultRunnable2 tests when deciding on a whole-package retry. Full updates keep
        // their code and get the plugin path.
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
        // Delivery runs later on the main thread.
        WLCGConfigUtils.runOnMainThread(new UpdateResultRunnable2(this, updateResult));
    }
}
