/*
 * Extends the update request with the whole plugin file's path, its MD5 and its size.
 */
package com.eldanex.gamesdk.entity;

/**
 * Update by a whole plugin file.
 */
public class WLPluginUpdate extends WLUpdateBase {
    private String pluginPath;
    private String pluginMD5;
    /**
     * Held as an int, so the largest size it can carry is Integer.MAX_VALUE.
     */
    private int pluginFileSize;

    public String getPluginPath() { return pluginPath; }

    public void setPluginPath(String pluginPath) { this.pluginPath = pluginPath; }

    public String getPluginMD5() { return pluginMD5; }

    public void setPluginMD5(String pluginMD5) { this.pluginMD5 = pluginMD5; }

    public int getPluginFileSize() { return pluginFileSize; }

    public void setPluginFileSize(int pluginFileSize) { this.pluginFileSize = pluginFileSize; }

    /**
     * Shallow copy through WLUpdateBase.copy. The String fields are shared with the original,
     * which is harmless because Strings are immutable.
     */
    public WLPluginUpdate cloneOne() { return (WLPluginUpdate) copy(); }
}
