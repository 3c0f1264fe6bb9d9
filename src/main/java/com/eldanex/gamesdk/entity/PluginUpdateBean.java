package com.eldanex.gamesdk.entity;

/**
 * One update task of the update server's list, with the devices it is for (the device lists are
 * JSON arrays in text). The newest version sorts first.
 */
public class PluginUpdateBean implements Comparable<PluginUpdateBean> {
    public String id;
    public PluginUpdatePackage sdkUpdatePackage;
    public int systemType;
    public int status;
    public int baseVersionCode;
    public String tenantId;
    public String gamePackageName;
    public String packageEnv;
    public String deviceOsVersion;
    public String deviceId;
    public String deviceModel;
    public String deviceBrand;
    public String updateMsg;
    /** 1 when the task takes the plugin back to its base version. */
    public int resetToBase;

    public boolean isResetToBase() {
        return resetToBase == 1;
    }

    private int versionCode() {
        return sdkUpdatePackage == null ? Integer.MIN_VALUE : sdkUpdatePackage.versionCode;
    }

    @Override
    public int compareTo(PluginUpdateBean other) {
        return Integer.compare(other.versionCode(), versionCode());
    }
}
