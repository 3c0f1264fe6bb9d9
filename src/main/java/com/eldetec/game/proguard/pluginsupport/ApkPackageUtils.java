/*
 * Reads package metadata and resources straight from an APK file on disk that is not installed.
 * Both static methods parse the archive with the same PackageManager flag. One returns the version
 * code. The other edits the parsed ApplicationInfo so that the system can build a Resources object
 * for the archive.
 */
package com.eldetec.game.proguard.pluginsupport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.File;

public abstract class ApkPackageUtils {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("PackageManager");

    /**
     * Returns -1 on any failure, so callers must treat a negative value as "unknown". This
     * includes an unreadable archive, because a null PackageInfo raises an exception that is
     * caught.
     */
    public static long getApkVersionCode(Context context, File file) {
        try {
            PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 16384);
            // versionCode is the only field before API 28. From 28 on, getLongVersionCode also
            // carries the major version in its upper 32 bits.
            return Build.VERSION.SDK_INT < 28 ? packageArchiveInfo.versionCode : packageArchiveInfo.getLongVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
            WLLog.e(logTag, "getFileVersionCode fail\uff1a" + WLCGCommonUtils.getStackFromException(e));
            return -1L;
        }
    }

    /**
     * Unlike getApkVersionCode, this does not catch failures: a null PackageInfo from an
     * unparseable file raises a NullPointerException, and NameNotFoundException is passed up to
     * the caller.
     */
    public static Resources loadApkResources(Context context, File file, String str) throws PackageManager.NameNotFoundException {
        PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 16384);
        // Clears the native library path on the parsed archive info before it is handed to
        // getResourcesForApplication.
        packageArchiveInfo.applicationInfo.nativeLibraryDir = null;
        // From API 24 the host's own data directory is used. On older versions a subdirectory
        // named by the caller's string is created under the files directory, so that string must
        // be usable as a file name.
        File dataDir = Build.VERSION.SDK_INT >= 24 ? context.getDataDir() : new File(context.getFilesDir(), str);
        dataDir.mkdirs();
        packageArchiveInfo.applicationInfo.dataDir = dataDir.getAbsolutePath();
        String absolutePath = file.getAbsolutePath();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
        // Both source paths must point at the archive itself, or the returned Resources would read
        // from the wrong APK.
        applicationInfo.publicSourceDir = absolutePath;
        applicationInfo.sourceDir = absolutePath;
        // Copies the host's shared library list so that resources which depend on those libraries
        // can still be resolved.
        applicationInfo.sharedLibraryFiles = context.getApplicationInfo().sharedLibraryFiles;
        return packageManager.getResourcesForApplication(packageArchiveInfo.applicationInfo);
    }
}
