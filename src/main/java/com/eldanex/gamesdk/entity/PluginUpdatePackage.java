package com.eldanex.gamesdk.entity;

/** The files of one plugin version on the update server (paths relative to its host). */
public class PluginUpdatePackage {
    public int versionCode;
    public String patchPackageUrl;
    public String patchPackageMd5;
    public String fullPackageUrl;
    public String fullPackageMd5;
}
