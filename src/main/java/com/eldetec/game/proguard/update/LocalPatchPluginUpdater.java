/*
 * Starts a local patch update or rollback of a plugin and then caches the applied patch file.
 * updatePatch and rollbackPatch record the update and reset the two flags. They then hand a
 * PatchUpdateRunnable to WLCGAsyncTask when called on the main thread, or run it inline otherwise.
 * The runnable holds this updater's lock while it works and sets patchFile and patchApplied. At
 * its end it calls savePatchFile, which reads those fields together with currentUpdate and
 * rollbackAction, so these fields are state shared between the two classes.
 */
package com.eldetec.game.proguard.update;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.eldetec.game.proguard.cache.CacheDirNames;
import com.eldetec.game.proguard.listener.PatchUpdateListener;
import com.eldetec.game.proguard.updater.PatchPluginUpdater;
import com.eldetec.game.proguard.util.IoUtils;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.entity.WLPatchPluginUpdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @classDesc: 功能描述:本地patch更新支持(差量更新)
 */
public final class LocalPatchPluginUpdater extends PatchPluginUpdater {
    public final Application application;
    /**
     * Held by PatchUpdateRunnable.run from just before its asset copy to the end of its finally
     * block, so runs that share one updater apply and cache patches one at a time.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public File patchFile;//当前使用的patch文件
    public WLPatchPluginUpdate currentUpdate;//当前更新插件信息
    /**
     * Set by the runnable only when the generated plugin file is non-empty; while it is false,
     * savePatchFile caches nothing.
     */
    public boolean patchApplied = false;//patch是否应用成功
    /**
     * Set true only by rollbackPatch, and it makes savePatchFile skip caching even when the patch
     * was applied.
     */
    public boolean rollbackAction = false;//是否正在回滚

    public LocalPatchPluginUpdater() {
        tag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("locPatchUpdate");
        application = CloudGameService.getInstance().getApplication();
    }

    /**
     * 缓存patch文件
     */
    public static void savePatchFile(LocalPatchPluginUpdater updater) {
        // The patch is copied to <parent of the cache
        // dir>/PATCH_CACHE_DIR/<versionCode>/patch_cache.dat, and the expected MD5 is written to
        // md5.dat beside it; for versionCode 12 both files go into a directory named 12. Any
        // exception is logged and swallowed, which matters because PatchUpdateRunnable calls this
        // from its finally block just before it releases the lock.
        if (updater.rollbackAction) {
            WLLog.w(updater.tag, "stop cachePatchFile, current action is rollback!!");
            return;
        }
        if (updater.patchApplied == false) {
            WLLog.w(updater.tag, "stop cachePatchFile, not applyPatchSuccess!!");
            return;
        }
        WLLog.i(updater.tag, "will save patch file:" + updater.patchFile.getAbsolutePath());
        File patchFileDir = new File(updater.application.getCacheDir().getParentFile(),
                CacheDirNames.PATCH_CACHE_DIR + File.separator + updater.currentUpdate.getVersionCode());
        FileInputStream fis = null;
        FileOutputStream fos = null;
        if (WLCGFileUtils.createDir(patchFileDir)) {
            try {
                File patchCacheFile = new File(patchFileDir, "patch_cache.dat");
                File md5File = new File(patchFileDir, "md5.dat");
                boolean ret1 = WLCGFileUtils.createNewFile(patchCacheFile);//创建
                // The && short-circuit means md5.dat is not created at all when patch_cache.dat
                // could not be created.
                boolean ret2 = ret1 && WLCGFileUtils.createNewFile(md5File);//创建
                if (ret1 && ret2) {
                    Log.i(updater.tag, "create patchCacheFile & md5File success");
                    fis = new FileInputStream(updater.patchFile);
                    fos = new FileOutputStream(patchCacheFile);
                    IoUtils.copy(fis, fos);
                    WLCGFileUtils.writContent2File(updater.currentUpdate.getPatchMD5(), md5File);//存储md5
                    Log.i(updater.tag, "save patchCacheFile & md5File success");
                } else {
                    WLLog.w(updater.tag, "create patchCacheFile or md5File fail!!");
                }
            } catch (Exception e) {
                WLLog.e(updater.tag, "cachePatchFile:\n" + WLCGCommonUtils.getStackFromException(e));
            } finally {
                WLCGFileUtils.closeIo(fis);
                WLCGFileUtils.closeIo(fos);
            }
        } else {
            WLLog.w(updater.tag, "create patchCacheDir fail!!");
        }
    }

    /**
     * Both flags are reset first so that a previous run's result cannot trigger caching for this
     * one. On the main thread this returns at once; off it, the whole patch and install, including
     * every listener callback, finishes before this method returns.
     */
    @Override
    public void updatePatch(Context context, WLCGPluginInfo localInfo, WLPatchPluginUpdate update, PatchUpdateListener listener) {
        WLLog.v(tag, "plugin update by [LocalPatchPluginUpdater]");
        currentUpdate = update;
        patchApplied = false;
        rollbackAction = false;
        PatchUpdateRunnable updateR = new PatchUpdateRunnable(this, context, update, localInfo, false, listener);
        if (WLCGConfigUtils.isMainThread()) {
            WLLog.v(tag, "in main thread,will run in AsyncTask!");
            WLCGAsyncTask.run(updateR, 101);
        } else {
            WLLog.v(tag, "not in main thread,will run in this thread!");
            updateR.run();
        }
    }

    /**
     * Follows the same path as updatePatch except that rollbackAction is true and the runnable
     * gets rollback=true. This skips the version-increase check, installs through rollbackPlugin
     * and leaves savePatchFile with nothing to cache.
     */
    @Override
    public void rollbackPatch(Context context, WLCGPluginInfo localInfo, WLPatchPluginUpdate update, PatchUpdateListener listener) {
        WLLog.v(tag, "plugin rollback by [LocalPatchPluginUpdater]");
        currentUpdate = update;
        patchApplied = false;
        rollbackAction = true;
        PatchUpdateRunnable updateR = new PatchUpdateRunnable(this, context, update, localInfo, true, listener);
        if (WLCGConfigUtils.isMainThread()) {
            WLLog.v(tag, "in main thread,will run in AsyncTask!");
            WLCGAsyncTask.run(updateR, 101);
        } else {
            WLLog.v(tag, "not in main thread,will run in this thread!");
            updateR.run();
        }
    }
}
