package com.eldanex.gamesdk.entity;

/**
 * What a failed version-list or plugin download reports.
 */
public class PluginDownloadResult {
    private String pluginName;
    private String message;
    private WLUpdateBase updateBase;
    private int retryDownloadCount;

    public String getPluginName() { return pluginName; }

    public void setPluginName(String pluginName) { this.pluginName = pluginName; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public WLUpdateBase getUpdateBase() { return updateBase; }

    public void setUpdateBase(WLUpdateBase updateBase) { this.updateBase = updateBase; }

    public int getRetryDownloadCount() { return retryDownloadCount; }

    public void setRetryDownloadCount(int retryDownloadCount) { this.retryDownloadCount = retryDownloadCount; }
}
