package com.eldanex.bridge.listener;

/**
 * Progress of the game's download-while-playing (WLCGConfig.setDownloadWithPlay).
 */
public interface DownloadWithPlayListener {
    void onDownloadProgress(String info);
}
