package com.eldanex.bridge;

/**
 * Implemented by the game plugin's Application: hands the host the plugin's game client.
 */
public interface WLCGGameHandle extends WLCGPluginInfo {
    WLCGGame getWLCGGame();
}
