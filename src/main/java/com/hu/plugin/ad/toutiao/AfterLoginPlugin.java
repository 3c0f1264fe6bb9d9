/*
 * Reports login results to the AppLog SDK when the host fires the after-login node. On success it
 * may report a registration, then reports the login and ties later events to the user ID. On
 * failure it reports a failed login with an empty ID.
 */
package com.hu.plugin.ad.toutiao;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.ralsatec.RalsaTec;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AfterLoginPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... args) {
        try {
            Log.d(PluginManager.TAG, "=>AfterLoginPlugin");
            Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call AfterLoginPlugin, activity = " + activity);
            Object loginStatus = args[1];
            // The status is compared by reference against the PluginStatus constant, so any other
            // status object, including null, takes the failure branch.
            if (loginStatus == PluginStatus.LOGIN_SUCCESS) {
                //登录成功
                //游戏上报，注册成功
                if (RalsaTec.getInstance().getUserInfo().getIsFirstLogin()) {
                    //是否首次登陆
                    String method = "mobile";
                    // A registration event is sent only when the user info marks this as the first
                    // login, and it always goes out ahead of the login event.
                    GameReportHelper.onEventRegister(method, true);
                }
                //游戏上报，登陆成功
                GameReportHelper.onEventLogin(RalsaTec.getInstance().getUserInfo().getUid(), true);
                //设置用户唯一ID
                AppLog.setUserUniqueID(RalsaTec.getInstance().getUserInfo().getUid());
            } else {
                //登录失败
                //游戏上报，登陆失败
                GameReportHelper.onEventLogin("", false);
            }
            Log.d(PluginManager.TAG, "<=AfterLoginPlugin");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
