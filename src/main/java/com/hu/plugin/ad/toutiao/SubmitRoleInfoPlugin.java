/*
 * Reports role events to GameReportHelper. Type 2 in args[3] sends a role creation with the role
 * ID, and type 3 sends a level-up with the role level. Other types and a null role send nothing.
 */
package com.hu.plugin.ad.toutiao;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.game.GameReportHelper;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class SubmitRoleInfoPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... args) {
        try {
            Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call SubmitRoleInfoPlugin, activity = " + activity);
            RoleInfo roleInfo = (RoleInfo) args[1];
            int type = (int) args[3];
            if (roleInfo != null) {
                if (type == 2) {
                    //角色创建上报
                    GameReportHelper.onEventCreateGameRole(roleInfo.getRoleId());
                } else if (type == 3) {
                    //角色升级上报
                    GameReportHelper.onEventUpdateLevel(Integer.parseInt(roleInfo.getRoleLevel()));
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
