/*
 * Delivers one plugin update result: run clones it, logs the clone as JSON, reports it with its
 * updateResultCode, then passes the clone to the handler's listener if one is set.
 */
package com.eldetec.game.proguard.crash;

import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;

/**
 * Hands the crash plugin's update result to its listener on the main thread, after reporting it.
 */
public final class UpdateResultRunnable implements Runnable {
    public final PatchResultHandler handler;
    public final WLPluginUpdateResult updateResult;

    public UpdateResultRunnable(PatchResultHandler handler, WLPluginUpdateResult updateResult) {
        this.handler = handler;
        this.updateResult = updateResult;
    }

    @Override
    public void run() {
        WLPluginUpdateResult result = updateResult.cloneOne();
        WLLog.v(CrashPlugin.logTag, "updatePluginReal:" + WLCGGsonUtils.toJSONString(result));
        PluginReportUtils.reportUpdateResult(handler.crashPlugin.context, result.updateResultCode, result);
        // With a null listener the result is still logged and reported; only delivery is skipped.
        if (handler.listener != null) {
            handler.listener.onUpdateResult(result);
        }
    }
}
