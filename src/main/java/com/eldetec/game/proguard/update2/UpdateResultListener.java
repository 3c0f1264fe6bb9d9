/*
 * Receives the outcome of an update started by PluginUpdateTask and reports it twice. The first
 * report is the raw update result. The second is a PluginUpdateAction that carries the error code,
 * extra message, update type and an install state derived from the result code. For type 4, the
 * code is rewritten in the result object itself before either report, so the caller's instance
 * sees the new value too.
 */
package com.eldetec.game.proguard.update2;

import android.content.Context;

import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import com.eldetec.game.proguard.protocol.PluginUpdateActionProtocol;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;

public final class UpdateResultListener implements WLPluginUpdateListener {
    public final int updateType;
    public final Context context;

    public UpdateResultListener(int type, Context context1) {
        this.updateType = type;
        this.context = context1;
    }

    @Override
    public final void onUpdateResult(WLPluginUpdateResult result) {
        if (this.updateType == 4) {
            // type 4 maps the hotfix result codes onto their merge counterparts
            switch (result.updateResultCode) {
                case 210:
                    result.updateResultCode = 272;
                    break;
                case 220:
                    result.updateResultCode = 273;
                    break;
                default:
            }
        }
        // Sent after the remapping, so for type 4 a 210 arrives here as 272.
        PluginReportUtils.reportUpdateResult(context, result.updateResultCode, result);
        PluginUpdateActionProtocol actionProtocol = WLCGProtocolService.getService(PluginUpdateActionProtocol.class);
        if (actionProtocol != null) {
            // The cast expects the registered service to be UpdateActionProvider; any
            // other implementation throws ClassCastException.
            PluginUpdateAction action = ((UpdateActionProvider) actionProtocol).buildUpdateAction(context);
            action.setMsg(result.errorCode + "," + result.extraMsg);
            action.setType(updateType);
            // Install state 1 covers 210, 260, 233 and 272, and state 2 covers 220, 270, 234 and
            // 273. Any other code only logs an error and sets no install state, but the action is
            // still reported.
            switch (result.updateResultCode) {
                case 210:
                case 260:
                case 233:
                case 272:
                    action.setInstallState(1);
                    break;
                case 220:
                case 270:
                case 234:
                case 273:
                    action.setInstallState(2);
                    break;
                default:
                    WLLog.e(PluginUpdateTask.TAG, "补丁/整包更新不会走到这，走到这说明出错了!!!code=" +
                            result.updateResultCode);
            }
            PluginReportUtils.reportPluginUpdateAction(context, action, true, true);
        } else {
            // Without the service, only the raw result report above is made.
            WLLog.e(PluginUpdateTask.TAG, "when report patchUpdate,GetPluginUpdateActionProtocol is null");
        }
    }
}
