/*
 * Clears the AppLog user unique ID on app destroy, as logout does; any exception from the args
 * cast or the call goes to ErrorUtils instead of propagating.
 */
package com.hu.plugin.ad.toutiao;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AppDestroyPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... args) {
        try {
            Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call AppDestroyPlugin, activity = " + activity);
            AppLog.setUserUniqueID(null);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
