/*
 * Abstract base for updaters that install a whole plugin APK. PluginPatchApplier registers an
 * instance as the PluginBaseApi service and calls updatePlugin, or rollbackPlugin when the update
 * type is 3.
 */
package com.eldetec.game.proguard.updater;

import android.content.Context;

import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

/**
 * Installs a whole plugin APK (from a local file or downloaded first).
 */
public abstract class PluginUpdater extends PluginBaseApi {
    public String tag;

    public abstract void updatePlugin(Context context, WLCGPluginInfo pluginInfo, WLPluginUpdate update, WLPluginUpdateListener listener);

    public abstract void rollbackPlugin(Context context, WLCGPluginInfo pluginInfo, WLPluginUpdate update, WLPluginUpdateListener listener);
}
