/*
 * Coordinates loading one plugin described by a PluginConfig. The constructor builds a
 * PluginApkPreparer and a PluginHostManager, initialises the host and registers it with both
 * delegate-provider holders before any loading starts. load starts a time logger and hands this
 * loader and the callback to a PluginLoadTask through WLCGAsyncTask. extractSo reads installedApk,
 * so that field must be set before extractSo is called. hasNativeLibs decides whether the
 * preferred ABI's libraries need unpacking, and recycleInvalidPlugins deletes version directories
 * older than baseVerCode.
 */
package com.eldetec.game.proguard.plugin;

import android.content.Context;

import com.eldetec.game.proguard.nativelib.SoExtractor;
import com.eldetec.game.proguard.pluginsupport.WrappedZipFile;
import com.eldetec.game.proguard.pluginsupport.ZipEntryEnumeration;
import com.eldetec.game.proguard.cloudgame.ProguardKeepRules;
import com.obrevo.utils.WLCGAbiUtils;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.well_link.shadow.core.common.InstalledApk;
import com.well_link.shadow.core.runtime.container.ContentProviderDelegateProviderHolder;
import com.well_link.shadow.core.runtime.container.DelegateProviderHolder;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

public final class PluginLoader {
    static {
        // Runs once when the class is initialised, before any constructor or static method is
        // used.
        WLCGConfigUtils.detectNonSdkApiUsageOnAndroidP();
    }

    public static final String LOG_TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("PluginLoadUtils");
    public static final String[] abiList;
    public final Context context;
    public final String partKey;
    public final PluginConfig pluginConfig;
    public final PluginApkPreparer preparer;
    public final PluginHostManager host;

    public InstalledApk installedApk;
    public WLCGTimeLogger timeLogger;

    public PluginLoader(Context context, PluginConfig info) {
        this.context = context;
        partKey = info.partKey;
        pluginConfig = info;
        preparer = new PluginApkPreparer(info);

        // The host gets the application context, not the context passed in, and init runs before
        // the host is registered below.
        host = new PluginHostManager(context.getApplicationContext());
        host.init();
        // Each construction registers its own new host again with both holders.
        DelegateProviderHolder.setDelegateProvider(host.getDelegateProviderKey(), host);
        ContentProviderDelegateProviderHolder.setContentProviderDelegateProvider(host);
    }

    /**
     * Scans the APK entries in order for the first name that starts with filter, such as
     * lib/arm64-v8a/. It returns false when nothing matches; otherwise the result depends only on
     * that first match.
     */
    public static boolean hasNativeLibs(File apkFile, String filter) {
        try {
            try (WrappedZipFile zipFile = new WrappedZipFile(apkFile)) {
                Enumeration enumeration = zipFile.entries();
                ZipEntry entry;
                do {
                    // hasMoreElements is read from the wrapper's delegate while nextElement goes
                    // through the wrapper; the cast expects entries() to return a
                    // ZipEntryEnumeration.
                    if (!((ZipEntryEnumeration) enumeration).delegate.hasMoreElements()) {
                        return false;
                    }
                    entry = ((ZipEntryEnumeration) enumeration).nextElement();
                } while (!entry.getName().startsWith(filter));
                // the first matching entry decides: only compressed entries need extracting
                return entry.getMethod() != 0;
            }
        } catch (IOException e) {
            // Any IO failure, including failing to open the zip, becomes an
            // IllegalArgumentException that names the APK.
            throw new IllegalArgumentException("读取apk失败，apkFile==" + apkFile, e);
        }
    }

    // 回收失效的插件包
    public final void recycleInvalidPlugins() {
        try {
            // Each child of files/wl_plugin/<pluginName> is treated as a version directory: with
            // baseVerCode 5, directories 3 and 4 are deleted while 5 and 6 are kept.
            File rootDir = new File(context.getFilesDir(), "wl_plugin" + '/' + pluginConfig.pluginName);
            // listFiles returns null when the root is missing or is not a directory, and then
            // nothing is deleted.
            File[] subFiles = rootDir.listFiles();
            if (subFiles != null) {
                boolean deleteResult;
                for (File f : subFiles) {
                    boolean needDelete;
                    try {
                        needDelete = Integer.parseInt(f.getName()) < pluginConfig.baseVerCode;
                    } catch (NumberFormatException ignore) {
                        // Non-numeric names such as tmp are always deleted.
                        needDelete = true;
                    }
                    if (needDelete) {
                        deleteResult = WLCGFileUtils.deleteDir(f);
                        WLLog.d(LOG_TAG, "recyleInvalidPlugins " + f.getAbsolutePath() + " " + deleteResult);
                    } else {
                        WLLog.d(LOG_TAG, "recyleInvalidPlugins skip " + f.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so recycling never throws to the caller.
            WLLog.e(LOG_TAG, "recyleInvalidPlugin fail", e);
        }
    }

    public final void load(PluginLoadCallback listener) {
        // Each call creates a new logger, and the first split marks the time before the task runs.
        timeLogger = new WLCGTimeLogger("Plugin[" + partKey + "]Load");
        timeLogger.addSplit("prepareInTask");
        // The actual work runs in PluginLoadTask; load itself returns right after scheduling it.
        WLCGAsyncTask.run(new PluginLoadTask(this, listener), 101);
    }

    /**
     * 从APK中解压出so文件
     */
    public final void extractSo(File apkFile, String partKey) {
        try {
            // installedApk must already be set; a null value throws here and is rewrapped below.
            File soDir = new File(installedApk.libraryPath);
            String[] supportedAbis = WLCGAbiUtils.getPluginSupportedAbis(context);
            String preferredAbi = WLCGAbiUtils.getPluginPreferredAbi(supportedAbis, apkFile);

            // An empty preferred ABI ends extraction early without an error.
            if (preferredAbi.isEmpty()) {
                WLLog.d(LOG_TAG, "插件没有so");
                return;
            }

            // For example, a preferred ABI of arm64-v8a gives the filter lib/arm64-v8a/.
            String filter = "lib/" + preferredAbi + "/";
            boolean needExtractNativeLibs = hasNativeLibs(apkFile, filter);
            WLLog.d(LOG_TAG, "extractSo partKey:" + partKey + ",apkFile:" + apkFile.getAbsolutePath() + ",soDir:" + soDir.getAbsolutePath() + ",filter:" + filter + ",needExtractNativeLibs:" + needExtractNativeLibs);
            if (needExtractNativeLibs) {
                // Matching entries go to soDir, and the file partKey_copied beside them is also
                // passed in, e.g. game_copied for partKey game.
                SoExtractor.extract(
                        apkFile,
                        soDir,
                        new File(soDir, partKey + "_copied"),
                        filter
                );
            }
        } catch (Exception e) {
            // Every failure, including one from hasNativeLibs, is rethrown unchecked with its
            // cause attached.
            throw new RuntimeException("extractSo failed", e);
        }
    }

    static {
        // Static initialisers run in text order, so abiList is assigned last, after LOG_TAG.
        abiList = ProguardKeepRules.keepPackages;
    }
}
