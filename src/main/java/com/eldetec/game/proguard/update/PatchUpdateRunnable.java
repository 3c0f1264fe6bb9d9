/*
 * Builds a new plugin APK by applying a local patch file to the base plugin packaged in the app's
 * assets, then installs the result through LocalWholePluginUpdater. run first checks the version
 * (for updates only), access to the patch file and its MD5. It then takes the owning updater's
 * lock, copies the base plugin into a temp file, picks a patcher from the patch file name's prefix
 * and writes the output into a second temp file. The listener hears about the inputs before
 * patching and about the output after it, and install success or failure comes from the
 * whole-plugin updater. The finally block closes streams, may release both temp files, caches the
 * patch through savePatchFile and releases the lock.
 */
package com.eldetec.game.proguard.update;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.eldetec.game.proguard.listener.PatchUpdateListener;
import com.eldetec.game.proguard.patch.PatchException;
import com.eldetec.game.proguard.patcher.FirstTypePatcher;
import com.eldetec.game.proguard.patcher.SecondTypePatcher;
import com.eldetec.game.proguard.patcher.ThirdTypePatcher;
import com.eldetec.game.proguard.updater.PluginBaseApi;
import com.eldetec.game.proguard.plugin.PluginCreatorTypes;
import com.eldetec.game.proguard.updater.PluginPatchApplier;
import com.eldetec.game.proguard.updater.PluginUpdater;
import com.eldetec.game.proguard.util.EnumUtils;
import com.eldetec.game.proguard.util.IoUtils;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTempFile;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.WLApplyPatchInfo;
import com.eldanex.gamesdk.entity.WLPatchPluginUpdate;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.utils.WLCGSdkSingleTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Carries one run's inputs; LocalPatchPluginUpdater creates a fresh instance for each update or
 * rollback call.
 */
public final class PatchUpdateRunnable implements Runnable {
    public final Context context;
    public final WLPatchPluginUpdate patchUpdate;
    public final WLCGPluginInfo pluginInfo;
    public final boolean rollback;
    public final PatchUpdateListener listener;
    /**
     * Supplies the log tag and the lock, and receives patchFile and patchApplied for savePatchFile
     * to read afterwards.
     */
    public final LocalPatchPluginUpdater updater;

    public PatchUpdateRunnable(LocalPatchPluginUpdater patchPluginUpdater, Context context,
                               WLPatchPluginUpdate update, WLCGPluginInfo localInfo, boolean rollback, PatchUpdateListener listener) {
        updater = patchPluginUpdater;
        this.context = context;
        patchUpdate = update;
        pluginInfo = localInfo;
        this.rollback = rollback;
        this.listener = listener;
    }

    /**
     * A failure before the lock is taken returns early through notifyFail, without touching the
     * updater's fields or caching anything; once the try block is entered, every exit passes
     * through the finally block.
     */
    @Override
    public void run() {
        InputStream inputStream = null;//用来读取assets中的基础插件
        FileOutputStream baseFos = null;//基础插件临时文件的输出流
        WLCGTempFile oldPluginTempFile = null;//基础插件的临时文件
        WLCGTempFile newPluginTempFile = null;//用来储存patch后的新插件
        WLLog.v(updater.tag, "update plugin by [LocalPatchPluginUpdater] withBasePlugin");
        boolean checkVersion = !rollback;//是否校验版本
        WLLog.i(PluginPatchApplier.TAG, "will check version=" + checkVersion);
        if (checkVersion) {
            try {
                // This applies the same strictly-newer rule as LocalWholePluginUpdater, and for a
                // rollback neither class checks that the version increases.
                if (patchUpdate.getVersionCode() <= pluginInfo.getPluginVersionCode()) {
                    PluginPatchApplier.notifyFail(patchUpdate, pluginInfo, -1022,
                            WLCGResUtils.INSTANCE.getString(R.string.wlplugin_plugin_version_not_match2), listener);
                    return;//校验失败
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                WLLog.e(PluginPatchApplier.TAG,
                        "version code check fail:" + WLCGCommonUtils.getStackFromException(e));
            }
        }
        File checkPatchFile = new File(patchUpdate.getPatchPath());
        WLCGFileUtils.openFilePermission(checkPatchFile);
        if (!WLCGFileUtils.isAccessableFile(checkPatchFile)) {
            PluginPatchApplier.notifyFail(patchUpdate, pluginInfo, -3102,
                    WLCGResUtils.INSTANCE.getString(R.string.wlplugin_access_patchfile_fail), listener);
            return;//校验失败
        }
        // The patch must match the MD5 carried by the update before any file work starts; a
        // mismatch gives -3103.
        if (!WLCGFileUtils.checkMd5(checkPatchFile, patchUpdate.getPatchMD5())) {
            PluginPatchApplier.notifyFail(patchUpdate, pluginInfo, -3103,
                    WLCGResUtils.INSTANCE.getString(R.string.wlplugin_patchfile_md5_nor_match), listener);
            return;//校验失败
        }
        try {

            // Taken inside the try, so the finally block below pairs it with unlock even when
            // patching or installing throws.
            updater.lock.lock();//同步锁

            WLApplyPatchInfo patchInfo = new WLApplyPatchInfo();
            //使用基础插件
            long applyTimeBgn = System.currentTimeMillis();
            String pluginName = pluginInfo.getBasePluginAssetsName();//获取assets资源文件
            AssetManager assetManager = context.getAssets();
            // The asset name comes from the local plugin info, and a failure to open it is
            // reported through the catch below.
            inputStream = assetManager.open(pluginName);//根据项目插件名称从assets中找到基础插件文件
            //创建临时文件
            WLLog.v(updater.tag, "create inputStream by base plugin file!!!");
            oldPluginTempFile = new WLCGTempFile("patchUpdate", "oldPlugin.apk");//基础插件的临时文件
            WLLog.v(updater.tag, "create oldPluginTempFile:" + oldPluginTempFile.file.getAbsolutePath());
            baseFos = new FileOutputStream(oldPluginTempFile.file);//基础插件创建输出流
            IoUtils.copy(inputStream, baseFos);//将assets目录中的文件存入基础插件临时文件
            WLLog.v(updater.tag, "copy oldPluginTempFile success");
            updater.patchFile = new File(patchUpdate.getPatchPath());//patch包的绝对路径
            if (listener != null) {
                patchInfo.setPatchPath(patchUpdate.getPatchPath());//设置patch包路径
                patchInfo.setOldPluginMD5(WLCGFileUtils.getFileMD5ToString(oldPluginTempFile.file));//获取基础插件md5
                patchInfo.setPatchMD5(WLCGFileUtils.getFileMD5ToString(updater.patchFile));//获取patch包的md5
                // This first callback carries only the patch path and the two input MD5s; the same
                // patchInfo object is filled further and sent again after patching.
                listener.onPatchApplied(patchInfo);
            }
            //创建新插件的临时文件
            newPluginTempFile = new WLCGTempFile("patchUpdate", "newPlugin.apk");
            WLLog.v(updater.tag, "create newPluginTempFile:" + newPluginTempFile.file.getAbsolutePath());
            //根据patch文件名前缀确定patch类型,未匹配时使用最后一种类型
            String patchFileName = updater.patchFile.getName();
            // Example: if the name starts with the prefix of one listed type, that type is used;
            // with an empty name or no matching prefix, the value stays 3.
            int patchType = 3;
            if (!TextUtils.isEmpty(patchFileName)) {
                for (int type : EnumUtils.values(3)) {
                    if (patchFileName.startsWith(PluginCreatorTypes.getPrefix(type))) {
                        patchType = type;
                        break;
                    }
                }
            }
            WLLog.d(updater.tag, "PluginCreator.Type is[" + PluginCreatorTypes.getName(patchType)
                    + "] created by [" + updater.patchFile.getName() + "]");
            //应用patch生成新插件
            switch (EnumUtils.ordinal(patchType)) {
                // Ordinal 1 and ordinal 2 select the second and third patchers; any other ordinal
                // falls through to FirstTypePatcher.
                case 1:
                    new SecondTypePatcher().applyPatch(oldPluginTempFile.file, updater.patchFile, newPluginTempFile.file);
                    break;
                case 2:
                    new ThirdTypePatcher().applyPatch(oldPluginTempFile.file, updater.patchFile, newPluginTempFile.file);
                    break;
                default:
                    new FirstTypePatcher().applyPatch(oldPluginTempFile.file, updater.patchFile, newPluginTempFile.file);
                    break;
            }
            // Only a non-empty output counts as applied. An empty output does not stop the install
            // below; it only stops savePatchFile from caching the patch.
            if (newPluginTempFile.file.length() > 0L) {
                WLLog.v(updater.tag, "apply newPluginTempFile success");
                updater.patchApplied = true;//应用补丁成功
            } else {
                WLLog.e(updater.tag, "apply newPluginTempFile fail,length<=0!!!");
                updater.patchApplied = false;
            }
            //如果更新监听不为空则给出应用结果通知
            if (listener != null) {
                String comment = "use the base plugin!"+",oldPlguinSize=" + oldPluginTempFile.file.length() + ",patchSize=" +
                        updater.patchFile.length() + ",newPlguinSize=" + newPluginTempFile.file.length();
                patchInfo.setApplyTime(System.currentTimeMillis() - applyTimeBgn);
                patchInfo.setNewPluginMD5(WLCGFileUtils.getFileMD5ToString(newPluginTempFile.file));
                patchInfo.setMessage(comment);
                // This second callback adds the elapsed time, the new plugin's MD5 and a message
                // holding the three file sizes.
                listener.onPatchReverted(patchInfo);
            }
            // The generated APK is installed as a local whole plugin from the temp file, with its
            // size and MD5 computed from that file, so all of LocalWholePluginUpdater's checks
            // apply to it.
            WLPluginUpdate update = PluginPatchApplier.toPluginUpdate(patchUpdate);//组装一个完整更新模型
            update.setPluginPath(newPluginTempFile.file.getAbsolutePath());//设置新插件路径
            update.setRemoteData(false);//本地生成的插件,无需下载
            update.setPluginFileSize((int) newPluginTempFile.file.length());
            update.setPluginMD5(WLCGFileUtils.getFileMD5ToString(newPluginTempFile.file));//新插件的md5
            //使用整包更新器安装新插件
            PluginUpdater wholeUpdater = new LocalWholePluginUpdater();
            WLCGProtocolService.registerService(PluginBaseApi.class, wholeUpdater);
            //开始回滚/更新
            if (rollback) {
                // For a rollback the whole updater skips its version-increase check but still
                // requires the APK's version code to equal the update's.
                wholeUpdater.rollbackPlugin(context, pluginInfo, update, listener);//回滚
            } else {
                wholeUpdater.updatePlugin(context, pluginInfo, update, listener);//更新
            }
        } catch (Exception e) {
            String stackFromException = WLCGCommonUtils.getStackFromException(e);//跟踪
            WLLog.e(updater.tag, "fail:" + stackFromException);
            // A PatchException maps to -3104, and any other Exception thrown in the try block maps
            // to -3120.
            int outputErrorCode = e instanceof PatchException ? -3104 : -3120;//错误码
            String msg = "updateByPatch fail:" + stackFromException;//错误信息
            PluginPatchApplier.notifyFail(patchUpdate, pluginInfo, outputErrorCode, msg, listener);//错误信息提示
        } finally {
            WLCGFileUtils.closeIo(inputStream);//关闭输入流
            WLCGFileUtils.closeIo(baseFos);

            // The temp files are released only when the test flag allows. By then the new APK has
            // already been copied, because PluginFileCopier copies it in its constructor during
            // updatePlugin or rollbackPlugin.
            if (WLCGSdkSingleTest.getInstance().isDelTempFile()) {
                WLLog.d(updater.tag, "will del oldPluginTempFile_newPluginTempFile");
                WLCGFileUtils.closeIo(oldPluginTempFile);
                WLCGFileUtils.closeIo(newPluginTempFile);
            }
            //缓存patch包
            LocalPatchPluginUpdater.savePatchFile(updater);
            // savePatchFile runs on every path once the try block is entered, but it caches only
            // when patchApplied is true and this is not a rollback. So a patch that produced a
            // non-empty plugin is cached even if a later step threw. Unlocking last keeps other
            // runs from changing patchFile or patchApplied while the cache is written.
            updater.lock.unlock();
        }
    }
}
