/*
 * Copies a validated plugin APK into the app's files directory and records it in storage. All of
 * the work happens in the constructor: it builds the file and directory names, creates the
 * directory if needed and copies the file. It then saves a JSON PluginConfig under the plugin's
 * name and reports success, or reports -3130 if the copy throws IOException.
 */
package com.eldetec.game.proguard.update;

import android.content.Context;

import com.eldetec.game.proguard.updater.PluginPatchApplier;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import java.io.File;
import java.io.IOException;

/**
 * @classDesc: 功能描述:文件拷贝到安装目录
 */
public final class PluginFileCopier implements Runnable {
    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildGameSdkLogTAG("PluginUpdateRunnable");
    public final String apkFileName;//apk文件名
    public final String pluginCacheDir;//插件动态加载存储目录

    public PluginFileCopier(Context context, WLCGPluginInfo pluginInfo,
                            WLPluginUpdate update, WLPluginUpdateListener listener) {
        // Example: plugin name game and version 7 give game_7.apk inside wl_plugin/game/7 under
        // getFilesDir(). The directory uses pluginInfo's name, while the file name uses the
        // update's name.
        apkFileName = update.getPluginName() + "_" + update.getVersionCode() + ".apk";
        pluginCacheDir = "wl_plugin/" + pluginInfo.getPluginName() + "/" + update.getVersionCode();//缓存加载目录
        File cacheFileParent = new File(context.getFilesDir(), pluginCacheDir);//缓存目录文件
        // The result of mkdirs is not checked here, so a directory that cannot be created surfaces
        // only through the copy below.
        if (cacheFileParent.exists() == false) {
            //父文件夹不存在
            cacheFileParent.mkdirs();
        }
        File fromFile = new File(update.getPluginPath());
        File toFile = new File(cacheFileParent, apkFileName);
        try {
            WLCGFileUtils.copyFile(fromFile, toFile);//文件拷贝
            // The config is saved before notifySuccess, so a listener told of success can find the
            // new entry, and a copy failure skips both steps.
            saveConfig(pluginInfo, update);//入库
            PluginPatchApplier.notifySuccess(update, pluginInfo, listener);
        } catch (IOException e) {
            WLLog.e(LOG_TAG, "copyFile fail ", e);
            String errorInfo = "copyFile fail:";
            String errorStack = errorInfo + WLCGCommonUtils.getStackFromException(e);
            PluginPatchApplier.notifyFail(update, pluginInfo, -3130, errorStack, listener);
        }
    }

    /**
     * Serialises the installed plugin's relative directory, file name, versions, MD5 and size to
     * JSON and stores it under pluginInfo's name. The directory is relative to getFilesDir(),
     * matching the path the constructor built.
     */
    public final void saveConfig(WLCGPluginInfo pluginInfo, WLPluginUpdate update) {
        PluginConfig config = new PluginConfig();
        config.pluginType = 2;
        config.pluginCacheDir = pluginCacheDir;
        config.pluginFileName = apkFileName;
        config.partKey = pluginInfo.getPluginName();
        config.pluginName = pluginInfo.getPluginName();
        config.baseVerCode = update.getBaseVerCode();
        config.verCode = update.getVersionCode();
        config.md5 = update.getPluginMD5();
        // This is the size LocalWholePluginUpdater set from the file length just before creating
        // this copier.
        config.size = update.getPluginFileSize();
        //数据入库
        String value = WLCGGsonUtils.toJSONString(config);
        CloudGameService.getInstance().getStorage().save(pluginInfo.getPluginName(), value);
    }

    @Override
    public void run() {

    }
}
