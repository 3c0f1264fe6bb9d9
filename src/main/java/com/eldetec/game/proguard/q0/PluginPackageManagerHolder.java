/*
 * Gives one loaded plugin its own package identity. The constructor fills a single ApplicationInfo
 * with the plugin's package name, application class, APK path and metadata. getApplicationInfo
 * then returns that same object whatever package name or flags are asked for.
 */
package com.eldetec.game.proguard.q0;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.well_link.shadow.core.runtime.PluginPackageManager;

/**
 * Package manager of one loaded plugin: answers with the plugin's own ApplicationInfo.
 */
public class PluginPackageManagerHolder extends PluginPackageManager {
    private final ApplicationInfo applicationInfo;

    public PluginPackageManagerHolder(String packageName, String applicationClassName, String apkFilePath, Bundle metaData) {
        applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.className = applicationClassName;
        applicationInfo.sourceDir = apkFilePath;
        applicationInfo.metaData = metaData;
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        return applicationInfo;
    }
}
