/*
 * Delivers a GamePluginManager update result on the main thread, using the copy from cloneOne.
 * Without a callback, the result is reported and then passed to the listener. With a callback, a
 * patch failure remapped to 270 whose error code is in the whole-update list, while the callback
 * is enabled, becomes a whole-update retry report instead of a listener call. Any other result
 * only goes to the listener.
 */
package com.eldetec.game.proguard.crash;

import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.eldetec.game.proguard.protocol.PluginUpdateActionProtocol;
import com.eldetec.game.proguard.update2.UpdateActionProvider;
import com.eldetec.game.proguard.errorcode.RetryErrorCodes;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;

import java.util.Arrays;

public final class UpdateResultRunnable2 implements Runnable {
    public UpdateResultRunnable2(UpdateResultHandler updateResultHandler, WLPluginUpdateResult updateResult) {
        this.handler = updateResultHandler;
        this.updateResult = updateResult;
    }

    public final UpdateResultHandler handler;
    public final WLPluginUpdateResult updateResult;

    @Override
    public final void run() {
        WLPluginUpdateResult result = this.updateResult.cloneOne();
        WLLog.v(GamePluginManager.updateLogTag, "updatePluginReal:" + WLCGGsonUtils.toJSONString(result));
        if(this.handler.callback == null) {
            PluginReportUtils.reportUpdateResult(this.handler.manager.context, result.updateResultCode, result);
            if(this.handler.listener != null) {
                this.handler.listener.onUpdateResult(result);
            }

            return;
        }
        // Example: a patch update that returned 220 was remapped to 270. If its errorCode is in
        // the list, this becomes true.
        boolean forUpdateRetry = false;
        if(result.updateResultCode == 270 &&
                Arrays.asList(RetryErrorCodes.WHOLE_UPDATE_ERROR_CODES).contains(Integer.valueOf(result.errorCode))) {
            forUpdateRetry = true;
        }
        if(forUpdateRetry && this.handler.callback.isEnabled()) {
            // 271 marks the retry, and the original extraMsg is wrapped in the retry message
            // resource.
            result.updateResultCode = 271;
            String procs = result.extraMsg;
            result.extraMsg = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_try_to_whole_update, procs);
            PluginReportUtils.reportUpdateResult(this.handler.manager.context, result.updateResultCode, result);
            PluginUpdateActionProtocol protocol = WLCGProtocolService.getService(PluginUpdateActionProtocol.class);
            if(protocol != null) {
                // The action message joins the error code and the new extraMsg with a comma, and
                // the action carries type 1 and install state 2.
                PluginUpdateAction action = ((UpdateActionProvider) protocol).buildUpdateAction(this.handler.manager.context);
                action.setMsg(result.errorCode + "," + result.extraMsg);
                action.setType(1);
                action.setInstallState(2);
                PluginReportUtils.reportPluginUpdateAction(this.handler.manager.context, action, true, true);
            }else {
                WLLog.e(GamePluginManager.logTag, "when report patchUpdate fail,GetPluginUpdateActionProtocol is null");
            }
        }else if(this.handler.listener != null) {
            this.handler.listener.onUpdateResult(result);
        }

    }
}
