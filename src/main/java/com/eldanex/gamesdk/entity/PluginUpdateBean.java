package com.eldanex.gamesdk.entity;

/**
 * One update task of the version list. The device filters (deviceOsVersion, deviceId, deviceModel,
 * deviceBrand) are JSON string arrays. Tasks sort newest version first.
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
    /** 1: go back to the base plugin. */
    public int resetToBase;

    public boolean isResetToBase() {
        return resetToBase == 1;
    }

    private int versionCode() {
        return sdkUpdatePackage == null ? 0 : sdkUpdatePackage.versionCode;
    }

    @Override
    public int compareTo(PluginUpdateBean other) {
        return Integer.compare(other.versionCode(), versionCode());
    }
}
