/*
 * Reads plugin facts from APK files and checks whether the current process may run a plugin
 * update. getPluginName2 first looks up a string resource through
 * ApkPackageUtils.loadApkResources. If that yields nothing, it loads the APK's Application class
 * through a DexClassLoader and asks that object for its name. checkUpdateEnv compares the current
 * process name against a process name from stored host settings, and the stored plugin init type
 * chooses which name is used.
 */
package com.eldetec.game.proguard.pluginsupport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.obrevo.storage.WLStorageFactory;
import com.obrevo.storage.entity.HostAppInfo;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGProcessUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.entity.WLUpdateBase;

import dalvik.system.DexClassLoader;

import java.io.File;

public abstract class PluginInfoUtils {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("PluginUtils");

    /**
     * A missing resource makes getIdentifier return 0, so getString throws and the code drops to
     * the class-loading path. Exceptions in that second path are passed to the caller, and so is a
     * ClassCastException if the class is not a WLCGPluginInfo.
     */
    public static String getPluginName2(Context context, File file) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        String str = null;
        try {
            // The part before the first dot names the data subdirectory on older Android versions.
            // For example, "game.plugin.apk" gives "game".
            String fileName = file.getName().split("\\.")[0];
            PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 16384);
            Resources resources = ApkPackageUtils.loadApkResources(context, file, fileName);
            int identifier = resources.getIdentifier("obrevo_plugin_name", "string", packageArchiveInfo.packageName);
            str = resources.getString(identifier);
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(logTag, "getPluginFilePluginName get string resource [obrevo_plugin_name] fail:" + WLCGCommonUtils.getStackFromException(e));
            str = null;
        }
        if (TextUtils.isEmpty(str)) {
            String fileApplicationName;
            try {
                fileApplicationName = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 16384).applicationInfo.className;
            } catch (Exception e) {
                e.printStackTrace();
                WLLog.e(ApkPackageUtils.logTag, "getFileApplicationName fail\uff1a" + WLCGCommonUtils.getStackFromException(e));
                fileApplicationName = null;
            }
            if (TextUtils.isEmpty(fileApplicationName)) {
                // Fallback class that is used when the archive declares no Application class or
                // cannot be parsed.
                fileApplicationName = "com.eldanex.plugin_cloudgame.HotFixApp";
            }
            // The app cache directory is passed as the optimized-output directory. The host class
            // loader is the parent, so WLCGPluginInfo resolves to the host's own type and the cast
            // below can succeed.
            Class<?> loadClass = new DexClassLoader(file.getAbsolutePath(), context.getCacheDir().getAbsolutePath(), null, context.getClassLoader()).loadClass(fileApplicationName);
            // newInstance needs an accessible no-argument constructor on the loaded class. Each
            // call builds a new class loader and a new instance.
            str = ((WLCGPluginInfo) loadClass.newInstance()).getPluginName();
        }
        return str;
    }

    /**
     * A null context returns false, but a null update object throws IllegalArgumentException.
     * Otherwise the result is true only when the current process name matches the chosen stored
     * name.
     */
    public static boolean checkUpdateEnv(Context context, WLUpdateBase wLUpdateBase) {
        if (context == null) {
            WLLog.w(logTag, "check update,context is null!!!");
            return false;
        } else if (wLUpdateBase == null) {
            WLLog.e(logTag, String.format("when [%s] found [%s] is null", "checkUpdateEnv", "updateBase"));
            throw new IllegalArgumentException("wlPluginUpdate can not be null!");
        } else {
            boolean checkResult = true;
            HostAppInfo hostAppInfo = WLStorageFactory.getInstance().getStorageHostAppInfo(context);
            int sdkAutoInitType = hostAppInfo.getPluginInitType();
            String currentProcessName = WLCGProcessUtils.getCurrentProcessName(context);
            WLLog.v(logTag, "check update,currentProcessName:" + currentProcessName + " sdkInitType=" + sdkAutoInitType);
            // Init type 1 compares against the stored designated process; every other value
            // compares against the stored main process.
            if (sdkAutoInitType != 1) {
                String appMainProcessName = hostAppInfo.getAppMainProcessName();
                // TextUtils.equals returns true when both names are null, so a missing stored name
                // and a missing current name count as a match.
                checkResult = TextUtils.equals(currentProcessName, appMainProcessName);
                if (!checkResult) {
                    WLLog.w(logTag, "The current process is not the main process, skip this update");
                }
            } else {
                String designateInitProcessName = hostAppInfo.getDesignateInitProcessName();
                checkResult = TextUtils.equals(currentProcessName, designateInitProcessName);
                if (!checkResult) {
                    WLLog.w(logTag, "The current process is not the designate process, skip this update");
                }
            }
            return checkResult;
        }
    }
}
