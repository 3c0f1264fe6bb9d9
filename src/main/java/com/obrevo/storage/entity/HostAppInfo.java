package com.obrevo.storage.entity;

/**
 * The host app as the plugins see it: its processes, version and how plugins may install
 * (0 main process only, 1 the designated process only, other values any process).
 */
public class HostAppInfo {
    public String appMainProcessName;
    public String designateInitProcessName;
    public String providerName;
    public String versionCode;
    public String versionName;
    public int pluginInitType;

    public String getAppMainProcessName() {
        return appMainProcessName;
    }

    public String getDesignateInitProcessName() {
        return designateInitProcessName;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getPluginInitType() {
        return pluginInitType;
    }
}
