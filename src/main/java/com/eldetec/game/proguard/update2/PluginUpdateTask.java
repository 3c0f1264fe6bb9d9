/*
 * Starts a plugin update and reports its start. For every type except 4, it builds a
 * PluginUpdateAction through the registered PluginUpdateActionProtocol service, marks it as
 * update-task info and reports it. It then passes the bean to GamePluginApi.updatePlugin together
 * with an UpdateResultListener, which reports the outcome for the same type and context.
 */
package com.eldetec.game.proguard.update2;

import android.content.Context;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.WLUpdateBase;

import com.eldetec.game.proguard.crash.GamePluginApi;
import com.eldetec.game.proguard.protocol.AutoUpdateProtocol;
import com.eldetec.game.proguard.protocol.PluginUpdateActionProtocol;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;
import com.eldetec.game.proguard.listener.Condition;

public final class PluginUpdateTask implements AutoUpdateProtocol {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("PluginUpdate");

    public static void runPluginUpdate(PluginUpdateTask task, Context context,
                                       GamePluginApi gamePluginApi, WLUpdateBase updateBean,
                                       int updateType, Condition condition) {
        WLLog.d(TAG, "插件有热更新任务了: " + updateType);
        // Type 4 only skips the start report. The update below still runs, and the listener remaps
        // its result codes.
        if (updateType == 4) {
            WLLog.e(TAG, updateType + " 不做发送消息给到上层");
        } else {
            PluginUpdateActionProtocol protocol = WLCGProtocolService.getService(PluginUpdateActionProtocol.class);

            if (protocol != null) {
                // The registered service must be an UpdateActionProvider for this cast to work.
                PluginUpdateAction action = ((UpdateActionProvider) protocol).buildUpdateAction(context);
                action.setType(updateType);
                action.setUpdateTaskInfo(true);
                PluginReportUtils.reportPluginUpdateAction(context, action, true, false);
            }
        }

        // This runs whether or not a protocol service was registered, so a missing service only
        // loses the start report.
        gamePluginApi.updatePlugin(updateBean, new UpdateResultListener(updateType, context), condition);
    }
}
