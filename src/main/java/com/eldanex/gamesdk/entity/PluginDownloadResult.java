/*
 * Records how one plugin download ended: the plugin name, a message, the update request it served
 * and the retry count. The class offers setters only.
 */
package com.eldanex.gamesdk.entity;

/** How a plugin download went (reported as the update action's message). */
public class PluginDownloadResult {
    private String pluginName;
    private String message;
    private WLUpdateBase updateBase;
    private int retryDownloadCount;

    public void setPluginName(String pluginName) { this.pluginName = pluginName; }
    public void setMessage(String message) { this.message = message; }
    public void setUpdateBase(WLUpdateBase updateBase) { this.updateBase = updateBase; }
    public void setRetryDownloadCount(int retryDownloadCount) { this.retryDownloadCount = retryDownloadCount; }
}
