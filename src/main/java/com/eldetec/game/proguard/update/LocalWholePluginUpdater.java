/*
 * Checks a complete plugin APK on local storage and, if it passes, has PluginFileCopier copy it
 * into the install directory. updatePlugin and rollbackPlugin both go through validateAndStart and
 * differ only in whether the version must increase. The checks run in a fixed order: file access,
 * plugin name, newer version (update only), the APK's own version code, then free space. The first
 * check that fails reports its code through PluginPatchApplier.notifyFail and stops the method.
 * PatchUpdateRunnable also uses this class to install the plugin it builds from a patch.
 */
package com.eldetec.game.proguard.update;

import android.content.Context;
import android.text.TextUtils;

import com.eldetec.game.proguard.pluginsupport.ApkPackageUtils;
import com.eldetec.game.proguard.pluginsupport.PluginInfoUtils;
import com.eldetec.game.proguard.updater.PluginPatchApplier;
import com.eldetec.game.proguard.updater.PluginUpdater;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import java.io.File;

/**
 * @classDesc: 功能描述:本地整包更新：先校验插件文件，验证通过则拷贝到安装目录
 */
public final class LocalWholePluginUpdater extends PluginUpdater {

    public LocalWholePluginUpdater() {
        tag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("locWholeUpdate");
    }

    @Override
    public void updatePlugin(Context context, WLCGPluginInfo pluginInfo, WLPluginUpdate update, WLPluginUpdateListener listener) {
        WLLog.v(tag, "plugin update by [LocalWholePluginUpdater]");
        validateAndStart(context, pluginInfo, update, listener, false);//第五个参数判断当前更新是否是回滚,不是则为更新
    }

    @Override
    public void rollbackPlugin(Context context, WLCGPluginInfo pluginInfo, WLPluginUpdate update, WLPluginUpdateListener listener) {
        WLLog.v(tag, "plugin rollback by [LocalWholePluginUpdater]");
        validateAndStart(context, pluginInfo, update, listener, true);//第五个参数判断当前更新是否是回滚,是则为回滚
    }

    /**
     * @desc 通过验证后，开始进行文件拷贝
     */
    public final void validateAndStart(Context context, WLCGPluginInfo pluginInfo, WLPluginUpdate update,
                                       WLPluginUpdateListener listener, boolean isRollback) {
        boolean checkVersion = !isRollback;//是否校验版本
        String logTag = PluginPatchApplier.TAG;
        long versionCode = update.getVersionCode();
        String pluginName = update.getPluginName();
        File pluginFile = new File(update.getPluginPath());
        WLCGFileUtils.openFilePermission(pluginFile);
        // The file must pass the accessibility check before anything reads it; otherwise the
        // result is -3002.
        if (!WLCGFileUtils.isAccessableFile(pluginFile)) {
            PluginPatchApplier.notifyFail(update, pluginInfo, -3002,
                    WLCGResUtils.INSTANCE.getString(R.string.wlplugin_pluginfile_not_accessable), listener);
            return;//校验失败
        }
        try {
            String filePluginName = PluginInfoUtils.getPluginName2(context, pluginFile);
            WLLog.i(logTag, "update GamePlugin---->get updatePluginFile pluginName success\uff1a" + filePluginName);
            // The name read from the APK must match the update's name, where TextUtils.equals
            // counts two nulls as equal. Any exception while reading the name produces -3005
            // instead of -3004.
            if (!TextUtils.equals(pluginName, filePluginName)) {
                PluginPatchApplier.notifyFail(update, pluginInfo, -3004,
                        WLCGResUtils.INSTANCE.getString(R.string.wlplugin_plugin_name_not_match), listener);
                return;//校验失败
            }
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(PluginPatchApplier.TAG,
                    "getPluginFile pluginName fail\uff1a" + WLCGCommonUtils.getStackFromException(e));
            PluginPatchApplier.notifyFail(update, pluginInfo, -3005,
                    WLCGResUtils.INSTANCE.getString(R.string.wlplugin_is_not_wlcg_plugin), listener);
            return;//校验失败
        }
        WLLog.i(logTag, "will check version=" + checkVersion);
        if (checkVersion) {
            try {
                // This check runs for updates only, and the new version must be strictly greater:
                // with installed version 5, update 5 fails with -1022 and update 6 passes. A
                // NumberFormatException here is only logged, and the remaining checks still run.
                if (versionCode <= pluginInfo.getPluginVersionCode()) {
                    PluginPatchApplier.notifyFail(update, pluginInfo, -1022,
                            WLCGResUtils.INSTANCE.getString(R.string.wlplugin_plugin_version_not_match2), listener);
                    return;//校验失败
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                WLLog.e(PluginPatchApplier.TAG,
                        "version code check fail:" + WLCGCommonUtils.getStackFromException(e));
            }
        }
        // This also runs for rollbacks: the APK's own version code must equal the requested one,
        // compared as decimal strings. For example, update 6 with an APK reporting 6 passes, and
        // an APK reporting 5 fails with -1021.
        if (!TextUtils.equals(String.valueOf(versionCode),
                String.valueOf(ApkPackageUtils.getApkVersionCode(context, pluginFile)))) {
            PluginPatchApplier.notifyFail(update, pluginInfo, -1021,
                    WLCGResUtils.INSTANCE.getString(R.string.wlplugin_plugin_version_not_match), listener);
            return;//校验失败
        }
        //需要插件文件四倍大小的可用空间
        long requiredSpace = pluginFile.length() << 2;
        // Example: a 10 MB plugin needs 40 MB available at its path, and both byte counts go into
        // the failure message.
        long availableSpace = WLCGFileUtils.getAvailableSpace(pluginFile.getAbsolutePath());
        if (requiredSpace > availableSpace) {
            PluginPatchApplier.notifyFail(update, pluginInfo, -3006,
                    WLCGResUtils.INSTANCE.getString(R.string.wlplugin_available_space_not_enough,
                            String.valueOf(requiredSpace), String.valueOf(availableSpace)), listener);
            return;//校验失败
        }
        // the install record keeps the size of the file installed, as the patch path sets it
        update.setPluginFileSize((int) pluginFile.length());
        // The copier copies the file, saves the config and notifies the listener inside its
        // constructor on this thread, so installation is finished before the thread check below
        // runs. The int cast of the size above keeps only the low 32 bits, so it holds sizes below
        // 2^31 bytes.
        PluginFileCopier r = new PluginFileCopier(context, pluginInfo, update, listener);
        if (WLCGConfigUtils.isMainThread()) {
            WLLog.v(tag, "in main thread,will run in AsyncTask!");
            WLCGAsyncTask.run(r, 101);
        } else {
            WLLog.v(tag, "not in main thread,will run in this thread!");
        }
    }
}
