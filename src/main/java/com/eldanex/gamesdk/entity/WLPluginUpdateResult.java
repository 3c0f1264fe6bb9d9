/*
 * Describes how one plugin update ended. The plugin name is fixed at construction and the result
 * code is set there. The rest holds the error code, timing, version details, path and the
 * patch-apply info.
 */
package com.eldanex.gamesdk.entity;

/**
 * Outcome of one plugin update (codes 210, 220, 233, 234 ...).
 */
public class WLPluginUpdateResult implements Cloneable {
    public final String pluginName;
    public int updateResultCode;
    public int errorCode;
    public long updateTime;
    public String tenantKey;
    public String baseVersionCode;
    public String pluginPath;
    public String extraMsg;
    public String fromVersionName;
    public String fromVersionCode;
    public WLApplyPatchInfo applyPatchInfo;

    public WLPluginUpdateResult(String pluginName, int updateResultCode) {
        this.pluginName = pluginName;
        this.updateResultCode = updateResultCode;
    }

    public WLPluginUpdateResult cloneOne() {
        try {
            // Shallow copy, so the copy and the original share the same applyPatchInfo object, and
            // a change to it shows through both.
            return (WLPluginUpdateResult) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Prints only the name, the two codes and extraMsg; the version, path and patch fields are
        // left out.
        return "WLPluginUpdateResult{pluginName=" + pluginName + ", updateResultCode=" + updateResultCode
                + ", errorCode=" + errorCode + ", extraMsg=" + extraMsg + "}";
    }
}
