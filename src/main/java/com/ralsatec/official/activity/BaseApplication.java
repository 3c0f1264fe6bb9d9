/*
 * Application whose Resources go through FontScaleUtils.resetFontScale, but only in the process
 * whose name equals the package name; other processes get the default Resources. The process name
 * is found by matching the current pid against ActivityManager's running processes. When
 * FontScaleUtils.isFontScaled accepts a new configuration, onConfigurationChanged calls
 * getResources before passing the change to the superclass.
 */
package com.ralsatec.official.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ralsatec.official.util.FontScaleUtils;

import java.util.List;

public class BaseApplication extends Application {

    /**
     * Returns null when the process list is unavailable or has no entry with this pid.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appInfo : list) {
            if (appInfo.pid == pid) {
                return appInfo.processName;
            }
        }
        return null;
    }

    /**
     * A null context counts as the main process. Any exception during the lookup gives false, and
     * so does a null process name, since equals(null) is false.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return true;
        }
        try {
            String packageName = context.getPackageName();
            String currentProcName = getCurrentProcessName(context);
            return packageName.equals(currentProcName);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Resources getResources() {
        if (!isMainProcess(getBaseContext())) {
            return super.getResources();
        }

        Resources systemResource = super.getResources();
        // Falls back to the base context's Resources when the superclass returns null.
        Resources desResource1 = systemResource == null ? getBaseContext().getResources() : systemResource;
        return FontScaleUtils.resetFontScale(desResource1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!isMainProcess(getBaseContext())) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        if (FontScaleUtils.isFontScaled(newConfig)) {
            // The result is discarded; the call only runs resetFontScale on the current Resources
            // before the superclass handles the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }
}
