package com.hu.plugin.oaid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class ApplicationCreatePlugin implements IPluginListener {

    /**
     * Returns 0 when the package cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return 0;
    }

    private void initOaidLibrary(Context context) {
        try {
            Log.d(PluginManager.TAG, "initOaidLibrary");
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public void invokePlugin(Object... objects) {
        try {
            Log.d(PluginManager.TAG, "call ApplicationCreatePlugin");
            // objects[0] must be a Context. A wrong type or an empty array throws, is only logged
            // below, and the library is then not loaded. A null context still loads it. Only a
            // loaded library lets Utils.getOaid ask for the OAID.
            Context context = (Context) objects[0];
            Log.d(PluginManager.TAG, "call ApplicationCreatePlugin, context = " + context);
            if(context!=null) {
                initOaidLibrary(context);
            }
            // 加载OAID的动态链接库
            System.loadLibrary("msaoaidsec");
            PluginUtils.getInstance().setInitOaidLibSuccess(true);
        } catch (Throwable e) {
            Log.d(PluginManager.TAG, "ApplicationCreatePlugin invokePlugin Exception: " + e.getMessage());
        }
    }
}
