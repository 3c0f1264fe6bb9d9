/*
 * Condition attached to a patch update run. isEnabled returns false when no whole package is
 * known. Otherwise it starts a whole-package run of type TYPE_UPDATE_WHOLE_FALLBACK, using the
 * dispatcher's task, context and plugin API with a DisabledCheck, and returns true. Its log lines
 * mark the call as following a failed patch update.
 */
package com.eldetec.game.proguard.update2;

import com.obrevo.utils.log.WLLog;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldetec.game.proguard.listener.Condition;
import com.eldetec.game.proguard.listener.DisabledCheck;

/**
 * Handle fallback by whole package
 */
public final class WholePackageFallback implements Condition {
    public final UpdateDispatcher dispatcher;
    public final WLPluginUpdate wholePackage;

    public WholePackageFallback(UpdateDispatcher dispatcher, WLPluginUpdate wholePackage) {
        this.dispatcher = dispatcher;
        this.wholePackage = wholePackage;
    }

    @Override
    public final boolean isEnabled() {
        WLLog.v(PluginUpdateTask.TAG, "补丁包更新失败...");
        if (wholePackage == null) {
            WLLog.v(PluginUpdateTask.TAG, "未获取到整包信息，返回更新失败");
            return false;
        }

        PluginUpdateTask.runPluginUpdate(dispatcher.updateTask, dispatcher.context,
                dispatcher.gamePluginApi, wholePackage, UpdateConstants.TYPE_UPDATE_WHOLE_FALLBACK, new DisabledCheck());
        return true;
    }
}
