package com.eldanex.gamesdk.entity;

/**
 * Outcome of one plugin install: 110 installed, 119 a non-base version failed (the base one is
 * tried next), 120 failed, 121 failed and retrying.
 */
public class WLPluginInstallResult implements Cloneable {
    public final String pluginName;
    public int installResultCode;
    public int currentVersion;
    public int installCount;
    public int errorCode;
    /** A Map of details or a message. */
    public Object extraMsg;

    public WLPluginInstallResult(String pluginName) {
        this.pluginName = pluginName;
    }

    public WLPluginInstallResult cloneOne() {
        try {
            return (WLPluginInstallResult) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "WLPluginInstallResult{pluginName=" + pluginName + ", installResultCode=" + installResultCode
                + ", currentVersion=" + currentVersion + ", installCount=" + installCount
                + ", errorCode=" + errorCode + ", extraMsg=" + extraMsg + "}";
    }
}
