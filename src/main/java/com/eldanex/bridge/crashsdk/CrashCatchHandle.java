package com.eldanex.bridge.crashsdk;

import com.eldanex.bridge.WLCGPluginInfo;

/**
 * Implemented by the crash plugin's Application: hands the host its reporter.
 */
public interface CrashCatchHandle extends WLCGPluginInfo {
    ICrashCatch getCrashCatch();
}
