package com.eldanex.bridge.listener;

/**
 * Result of the HEVC playback check (WLCGConfig.checkHevcPlayPerformance).
 */
public interface CheckPlayPerformanceListener {
    void onCheckResult(boolean canPlay, String info);
}
