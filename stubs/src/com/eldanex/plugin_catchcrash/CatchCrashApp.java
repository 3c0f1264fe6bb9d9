/*
 * Stand-in for the crash-catch plugin APK (wl_catchcrash): the vendor crash reporter is not in the tree or
 * served. This Application is what the plugin loader stand-in starts; its ICrashCatch records what the host
 * tells it (settings and game-life calls) and reports nothing.
 */
package com.eldanex.plugin_catchcrash;

import com.eldanex.bridge.crashsdk.CrashCatchHandle;
import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.well_link.shadow.core.runtime.ShadowApplication;

public class CatchCrashApp extends ShadowApplication implements CrashCatchHandle {

    private final RecordingCrashCatch crashCatch = new RecordingCrashCatch();

    @Override
    public ICrashCatch getCrashCatch() {
        return crashCatch;
    }

    @Override
    public String getPluginName() {
        return "wl_catchcrash";
    }

    @Override
    public String getPluginVersion() {
        return "1.5.0-standin";
    }

    @Override
    public int getPluginVersionCode() {
        return 150;
    }

    @Override
    public int getPluginBaseVersionCode() {
        return 150;
    }

    @Override
    public String getBasePluginAssetsName() {
        return "wl_catchcrash.apk";
    }
}
