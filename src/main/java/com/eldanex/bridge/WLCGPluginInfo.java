package com.eldanex.bridge;

/**
 * A plugin's identity: name, versions and the asset of its base version.
 */
public interface WLCGPluginInfo {
    String getPluginName();

    String getPluginVersion();

    int getPluginVersionCode();

    int getPluginBaseVersionCode();

    String getBasePluginAssetsName();
}
