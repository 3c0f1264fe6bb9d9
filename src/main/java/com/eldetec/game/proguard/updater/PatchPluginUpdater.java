package com.eldetec.game.proguard.updater;

import android.content.Context;

import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.entity.WLPatchPluginUpdate;
import com.eldetec.game.proguard.listener.PatchUpdateListener;

/**
 * Builds a new plugin APK from the base plugin and a patch (from a local file or downloaded first).
 */
public abstract class PatchPluginUpdater extends PluginBaseApi {
    public String tag;

    public abstract void updatePatch(Context context, WLCGPluginInfo pluginInfo, WLPatchPluginUpdate update, PatchUpdateListener listener);

    public abstract void rollbackPatch(Context context, WLCGPluginInfo pluginInfo, WLPatchPluginUpdate update, PatchUpdateListener listener);
}
