/*
 * Ensures a plugin APK with the expected size and MD5 exists under the app's files directory, and
 * yields an InstalledApk describing that APK and its sibling odex and lib directories. prepare
 * verifies the cached file with checkPluginFile. On a mismatch it deletes the file; only for
 * pluginType 1 does it restore the file from assets via copyAssetToFile, and otherwise it throws.
 * The result is kept in installedApk together with the loaded flag, so later calls return it
 * without touching the disk.
 */
package com.eldetec.game.proguard.plugin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.well_link.shadow.core.common.InstalledApk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PluginApkPreparer {

    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("PreparePluginApkBloc");

    public final String pluginFileName;
    public final String pluginCacheDir;
    public final PluginConfig pluginConfig;
    /**
     * Set only at the end of a successful prepare; while it is false, each call repeats every
     * check and directory step.
     */
    public boolean loaded = false;
    public InstalledApk installedApk;

    public PluginApkPreparer(PluginConfig info) {
        pluginFileName = info.pluginFileName;
        pluginCacheDir = info.pluginCacheDir;
        pluginConfig = info;
    }

    // 准备插件，并校验文件
    public final InstalledApk prepare(Context context) {
        if (loaded) return installedApk;
        WLLog.d(LOG_TAG, "preparePlugin");
        File pluginDir = new File(context.getFilesDir(), pluginCacheDir);
        // Created first so that the plugin file, and later its odex and lib siblings, have a
        // parent directory.
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }
        File pluginFile = new File(pluginDir, pluginFileName);
        boolean flag = checkPluginFile(pluginFile);
        if (flag) {
            // 校验成功
            WLLog.d(LOG_TAG, "plugin file[" + pluginFile.getAbsolutePath() + "] check success");
            // The verified copy is made read-only before use; the boolean result of setReadOnly is
            // not checked.
            pluginFile.setReadOnly();
        } else {
            try {
                // 删除掉原有的
                boolean deleteResult = pluginFile.delete();
                WLLog.d(LOG_TAG, "plugin file check fail ,delete it:" + deleteResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 校验不成功，尝试从assets中拷贝
            if (pluginConfig.pluginType != 1) {
                //执行到这里，为更新失败，抛出异常
                throw new RuntimeException("更新后的插件文件{" + pluginFile.getAbsolutePath() + "}不存在");
            } else {
                // 拷贝APK
                try {
                    // Type 1 plugins are restored from an asset with the same file name; the
                    // IOException is wrapped so that prepare declares no checked exceptions.
                    copyAssetToFile(context, pluginFile);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        // Resolves to the same directory as pluginDir, so pluginHostApk names the file that was
        // just verified or copied.
        File pluginManagerDir = new File(context.getFilesDir(), pluginCacheDir);
        //准备目录
        if (!pluginManagerDir.exists()) {
            pluginManagerDir.mkdirs();
        }

        File pluginHostApk = new File(pluginManagerDir, pluginFileName);

        // odex and lib sit beside the APK, so for cache dir D the paths become files/D/odex and
        // files/D/lib.
        File pluginOdexDir = new File(pluginHostApk.getParent(), "odex");
        File pluginLibDir = new File(pluginHostApk.getParent(), "lib");

        // A plain file at the odex path is fatal. An existing directory is reused, and a missing
        // one is created with mkdir, which relies on the parent created above.
        if (pluginOdexDir.exists() && !pluginOdexDir.isDirectory()) {
            throw new RuntimeException("odexDir目标路径" + pluginOdexDir.getAbsolutePath() + "已被其他文件占用");
        } else if (!pluginOdexDir.exists() && !pluginOdexDir.mkdir()) {
            throw new RuntimeException("odexDir目标路径" + pluginOdexDir.getAbsolutePath() + "创建目录失败");
        }
        // A missing lib directory is created with mkdirs, and any failure to create it aborts
        // prepare.
        if (!pluginLibDir.exists() && !pluginLibDir.mkdirs()) {
            throw new RuntimeException("libDir目标路径" + pluginLibDir.getAbsolutePath() + "创建目录失败");
        }

        // The absolute paths are passed in the order APK, odex directory, library directory.
        InstalledApk installedApk = new InstalledApk(pluginHostApk.getAbsolutePath(), pluginOdexDir.getAbsolutePath(), pluginLibDir.getAbsolutePath());
        // Cached before loaded is set, so a later call returns this same instance.
        this.installedApk = installedApk;
        loaded = true;
        return installedApk;
    }

    /**
     * Copies the asset named by pluginFileName to the given file.
     */
    public final void copyAssetToFile(Context context, File hostApkFile) throws IOException {
        // copy apk from asset
        InputStream is = context.getAssets().open(pluginFileName);
        // The asset stream is opened before the try, so an open failure propagates with nothing to
        // close.
        FileOutputStream fos = null;
        try {
            // The result is ignored; FileOutputStream creates or truncates the file in either
            // case.
            hostApkFile.createNewFile();
            fos = new FileOutputStream(hostApkFile);

            WLCGFileUtils.copyFile(is, fos);

            // Read-only is applied only on SDK levels above 33, that is 34 and newer.
            if (Build.VERSION.SDK_INT > 33) {
                WLLog.d(LOG_TAG, "WL:Plug " + hostApkFile.getAbsolutePath() + " setReadOnly");
                hostApkFile.setReadOnly();
            }
        } catch (IOException e) {
            // Rethrown unchanged. The finally block still runs for both streams, even though fos
            // is still null if opening it failed.
            throw e;
        } finally {
            WLCGFileUtils.closeIo(is);
            WLCGFileUtils.closeIo(fos);
        }
    }

    /**
     * Returns true only when a config exists, the path is a regular file, and both the file length
     * and the MD5 string equal pluginConfig.size and pluginConfig.md5; any other case yields
     * false.
     */
    private boolean checkPluginFile(File pluginFile) {
        boolean flag = true;
        if (pluginConfig == null) {
            WLLog.d(LOG_TAG, "checkPluginFile pluginConfig is null");
            flag = false;
        } else if (!pluginFile.exists() || !pluginFile.isFile()) {
            WLLog.d(LOG_TAG, "file is not exist or not a file:" + pluginFile.getAbsolutePath());
            flag = false;
        } else {
            String fileMd5 = WLCGFileUtils.getFileMD5ToString(pluginFile);
            WLLog.d(LOG_TAG, "file:" + pluginFile.length() + "--" + fileMd5 + "\n" + "pluginConfig:" + pluginConfig.size + "--" + pluginConfig.md5);
            // TextUtils.equals treats two nulls as equal, so a null MD5 on both sides passes as
            // long as the sizes match.
            if (pluginFile.length() != pluginConfig.size || !TextUtils.equals(fileMd5, pluginConfig.md5)) {
                flag = false;
            }

        }
        return flag;
    }
}
