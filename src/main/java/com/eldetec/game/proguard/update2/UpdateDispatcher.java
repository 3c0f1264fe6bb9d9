/*
 * Routes a checked update to PluginUpdateTask. dispatch first records the task id and the old and
 * new version codes on the UpdateActionProvider service, and on its action if one exists. It then
 * picks the run: STATE_REINSTALL starts a reinstall; STATE_NORMAL prefers a patch, with the whole
 * package as fallback through WholePackageFallback, then the whole package alone, and otherwise
 * resets the update state. WholePackageFallback reads this object's fields back to start its own
 * run.
 */
package com.eldetec.game.proguard.update2;

import android.content.Context;

import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.WLPatchPluginUpdate;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldetec.game.proguard.crash.GamePluginApi;
import com.eldetec.game.proguard.crash.GamePluginManager;
import com.eldetec.game.proguard.protocol.PluginUpdateActionProtocol;
import com.eldetec.game.proguard.listener.DisabledCheck;

/**
 * Dispatch update task
 */
public final class UpdateDispatcher {
    public final GamePluginApi gamePluginApi;
    public final Context context;
    public final PluginUpdateTask updateTask;

    /**
     * The plugin manager serves as the GamePluginApi that supplies version codes and the plugin
     * name.
     */
    public UpdateDispatcher(PluginUpdateTask updateTask, GamePluginManager gamePluginApi, Context context) {
        this.updateTask = updateTask;
        this.gamePluginApi = gamePluginApi;
        this.context = context;
    }

    public final void dispatch(int type, WLPatchPluginUpdate patchPluginUpdate, WLPluginUpdate wholePackage, String taskId) {
        PluginUpdateActionProtocol service = WLCGProtocolService.getService(PluginUpdateActionProtocol.class);
        if (service != null) {
            int checkOldVersion = gamePluginApi.getPluginVersionCode();
            // For example, a reinstall gives the base version code; a normal dispatch with patch
            // 15 and whole package 16 gives 15, because the patch is checked first; with neither
            // package it stays -1.
            int newVersion = -1;
            if (type == UpdateConstants.STATE_REINSTALL) {
                newVersion = gamePluginApi.getPluginBaseVersionCode();
            } else {
                if (patchPluginUpdate != null) {
                    newVersion = patchPluginUpdate.getVersionCode();
                } else if (wholePackage != null) {
                    newVersion = wholePackage.getVersionCode();
                }
            }
            UpdateActionProvider updateActionProvider = (UpdateActionProvider) service;
            updateActionProvider.taskId = taskId;
            updateActionProvider.oldVersion = checkOldVersion;
            updateActionProvider.newVersion = newVersion;
            WLLog.i(updateActionProvider.logTag, "taskId is [" + taskId + "],"
                    + "oldVerison is [" + checkOldVersion + "],"
                    + "newVersion is [" + newVersion + "]");

            // Null until buildUpdateAction has run; in that case only the provider fields change,
            // and a later build copies them in.
            PluginUpdateAction pluginUpdateAction = updateActionProvider.pluginUpdateAction;
            if (pluginUpdateAction != null) {
                pluginUpdateAction.setTaskId(taskId);
                updateActionProvider.pluginUpdateAction.setOldVersion(String.valueOf(updateActionProvider.oldVersion));
                updateActionProvider.pluginUpdateAction.setVersion(String.valueOf(updateActionProvider.newVersion));
            }
        } else {
            WLLog.e(PluginUpdateTask.TAG, "when setPluginActionInfo ,GetPluginUpdateActionProtocol is null");
        }


        if (type == UpdateConstants.STATE_REINSTALL) {

            // A reinstall uses a bare WLPluginUpdate carrying only the plugin name and update
            // type.
            WLUpdateBase updateBase = new WLPluginUpdate();
            updateBase.setPluginName(gamePluginApi.getPluginName());
            updateBase.setUpdateType(UpdateConstants.STATE_REINSTALL);

            PluginUpdateTask.runPluginUpdate(updateTask, context, gamePluginApi, updateBase, UpdateConstants.TYPE_UPDATE_REINSTALL, new DisabledCheck());
        } else if (type == UpdateConstants.STATE_NORMAL) {

            if (patchPluginUpdate != null) {
                // The patch runs with a WholePackageFallback holding the whole package, which may
                // be null; whole-only and reinstall runs get a DisabledCheck instead.
                PluginUpdateTask.runPluginUpdate(updateTask, context, gamePluginApi, patchPluginUpdate, UpdateConstants.TYPE_UPDATE_PATCH, new WholePackageFallback(this, wholePackage));
            } else if (wholePackage != null) {
                PluginUpdateTask.runPluginUpdate(updateTask, context, gamePluginApi, wholePackage, UpdateConstants.TYPE_UPDATE_WHOLE, new DisabledCheck());
            } else {
                // With neither package, nothing runs and the update state is reset; the early
                // exits in PluginUpdateChecker end here.
                gamePluginApi.resetUpdateState();
                WLLog.v(PluginUpdateTask.TAG, "no patch or whole update!");
            }
        } else {
            // Any other type is only logged.
            WLLog.e(PluginUpdateTask.TAG, "has error !!!");
        }
    }
}
