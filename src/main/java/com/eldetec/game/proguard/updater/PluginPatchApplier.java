/*
 * Chooses and starts the updater for one plugin update, and turns outcomes into
 * WLPluginUpdateResult objects for listeners. applyUpdate picks an updater by the update's class
 * (patch or whole APK) and by isRemoteData. It registers that updater as the PluginBaseApi service
 * and calls its update or rollback method. notifySuccess and notifyFail build results whose code
 * depends on whether the update type is the rollback type; reportFailure simply forwards to
 * notifyFail.
 */
package com.eldetec.game.proguard.updater;

import android.content.Context;

import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.entity.WLPatchPluginUpdate;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;
import com.eldetec.game.proguard.listener.PatchUpdateListener;
import com.eldetec.game.proguard.pluginupdate.RemotePatchPluginUpdater;
import com.eldetec.game.proguard.pluginupdate.RemoteWholePluginUpdater;
import com.eldetec.game.proguard.update.LocalPatchPluginUpdater;
import com.eldetec.game.proguard.update.LocalWholePluginUpdater;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;

/**
 * Starts one plugin update: a patch or a whole APK, from a local file or a remote one, as an update
 * or (updateType 3) a rollback; and builds the results the updaters hand back.
 * Codes: 210 updated, 220 failed; a rollback gives 233 or 234.
 */
public final class PluginPatchApplier {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("PluginPatchApplier");
    public static final int TYPE_ROLLBACK = 3;

    private PluginPatchApplier() {
    }

    public static void applyUpdate(Context context, WLCGPluginInfo pluginInfo, WLUpdateBase update, PatchUpdateListener listener) {
        boolean rollback = update.getUpdateType() == TYPE_ROLLBACK;
        WLLog.i(TAG, "applyUpdate " + update.getPluginName() + " -> " + update.getVersionCode()
                + " remote=" + update.isRemoteData() + " rollback=" + rollback);
        if (update instanceof WLPatchPluginUpdate) {
            PatchPluginUpdater updater = update.isRemoteData() ? new RemotePatchPluginUpdater() : new LocalPatchPluginUpdater();
            // The updater is registered before it starts, so game lifecycle calls that arrive
            // during the update already reach it.
            WLCGProtocolService.registerService(PluginBaseApi.class, updater);
            if (rollback) {
                updater.rollbackPatch(context, pluginInfo, (WLPatchPluginUpdate) update, listener);
            } else {
                updater.updatePatch(context, pluginInfo, (WLPatchPluginUpdate) update, listener);
            }
        } else if (update instanceof WLPluginUpdate) {
            PluginUpdater updater = update.isRemoteData() ? new RemoteWholePluginUpdater() : new LocalWholePluginUpdater();
            WLCGProtocolService.registerService(PluginBaseApi.class, updater);
            if (rollback) {
                updater.rollbackPlugin(context, pluginInfo, (WLPluginUpdate) update, listener);
            } else {
                updater.updatePlugin(context, pluginInfo, (WLPluginUpdate) update, listener);
            }
        } else {
            // An update of neither kind is reported as failure -1020 through the listener, and no
            // updater is registered.
            notifyFail(update, pluginInfo, -1020, "unknown update kind: " + update, listener);
        }
    }

    public static void notifySuccess(WLPluginUpdate update, WLCGPluginInfo pluginInfo, WLPluginUpdateListener listener) {
        // The code is 233 for a successful rollback and 210 otherwise; the result also carries the
        // update's plugin path.
        WLPluginUpdateResult result = result(update, pluginInfo, update.getUpdateType() == TYPE_ROLLBACK ? 233 : 210);
        result.pluginPath = update.getPluginPath();
        WLLog.i(TAG, "update success: " + result);
        // With a null listener the result is only logged.
        if (listener != null) {
            listener.onUpdateResult(result);
        }
    }

    public static void notifyFail(WLUpdateBase update, WLCGPluginInfo pluginInfo, int errorCode, String message, WLPluginUpdateListener listener) {
        // The code is 234 for a failed rollback and 220 otherwise. errorCode and extraMsg carry
        // the caller's specific cause, such as -1024 from PatchDownloadListener once its download
        // retries are used up.
        WLPluginUpdateResult result = result(update, pluginInfo, update.getUpdateType() == TYPE_ROLLBACK ? 234 : 220);
        result.errorCode = errorCode;
        result.extraMsg = message;
        WLLog.e(TAG, "update fail: " + result);
        if (listener != null) {
            listener.onUpdateResult(result);
        }
    }

    public static void reportFailure(WLUpdateBase update, WLCGPluginInfo pluginInfo, int errorCode, String message, WLPluginUpdateListener listener) {
        notifyFail(update, pluginInfo, errorCode, message, listener);
    }

    /** The whole-APK update a patch produced. */
    public static WLPluginUpdate toPluginUpdate(WLPatchPluginUpdate patch) {
        // Copies the name, tenant, update type and the version fields, but no plugin path, and
        // marks the result as not remote so it is handled as local data.
        WLPluginUpdate update = new WLPluginUpdate();
        update.setPluginName(patch.getPluginName());
        update.setTenantKey(patch.getTenantKey());
        update.setUpdateType(patch.getUpdateType());
        update.setVersionCode(patch.getVersionCode());
        update.setBaseVerCode(patch.getBaseVerCode());
        update.setRemoteData(false);
        return update;
    }

    private static WLPluginUpdateResult result(WLUpdateBase update, WLCGPluginInfo pluginInfo, int code) {
        WLPluginUpdateResult result = new WLPluginUpdateResult(update.getPluginName(), code);
        // The from-version fields are filled only when pluginInfo is given; with null, the result
        // holds just the plugin name and the code.
        if (pluginInfo != null) {
            result.fromVersionName = pluginInfo.getPluginVersion();
            result.fromVersionCode = String.valueOf(pluginInfo.getPluginVersionCode());
        }
        return result;
    }
}
