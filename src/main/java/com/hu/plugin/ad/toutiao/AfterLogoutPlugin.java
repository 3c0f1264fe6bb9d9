/*
 * Clears the AppLog user unique ID after logout, so events sent afterwards are no longer tied to
 * the last logged-in user; args[0] is cast only to log the activity.
 */
package com.hu.plugin.ad.toutiao;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AfterLogoutPlugin implements IPluginListener {

    @Override
    public void invokePlugin(Object... args) {
        try {
            Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call AfterLogoutPlugin, activity = " + activity);
            AppLog.setUserUniqueID(null);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
