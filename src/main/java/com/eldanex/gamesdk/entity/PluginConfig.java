package com.eldanex.gamesdk.entity;

import java.util.Objects;

/**
 * Which plugin file to load and how to check it (JSON in assets, in storage "wl_hotfix_sdk" and
 * the defaults of the managers). pluginType 1 is a base plugin that may be copied from assets.
 */
public class PluginConfig {
    public int pluginType;
    public String partKey;
    public String pluginCacheDir;
    public String pluginName;
    public String pluginFileName;
    public String md5;
    public int baseVerCode;
    public int verCode;
    public long size;

    /**
     * A stored config is usable only for the same plugin on the same base version, and no older
     * than the default one.
     */
    public boolean checkWithDefaultPlugin(PluginConfig defaultConfig) {
        return defaultConfig != null
                && Objects.equals(pluginName, defaultConfig.pluginName)
                && Objects.equals(partKey, defaultConfig.partKey)
                && baseVerCode == defaultConfig.baseVerCode
                && verCode >= defaultConfig.verCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PluginConfig)) return false;
        PluginConfig that = (PluginConfig) o;
        return pluginType == that.pluginType && baseVerCode == that.baseVerCode && verCode == that.verCode
                && size == that.size && Objects.equals(partKey, that.partKey)
                && Objects.equals(pluginCacheDir, that.pluginCacheDir) && Objects.equals(pluginName, that.pluginName)
                && Objects.equals(pluginFileName, that.pluginFileName) && Objects.equals(md5, that.md5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pluginType, partKey, pluginCacheDir, pluginName, pluginFileName, md5, baseVerCode, verCode, size);
    }
}
