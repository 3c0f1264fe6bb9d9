/*
 * Stand-in for the Shadow-like plugin framework (com.well_link.shadow) that the cloud-game SDK loads
 * its plugins with; neither it nor the plugin APKs are in the tree or served.
 */
package com.well_link.shadow.core.common;

/** A plugin APK ready to load: its file, its odex and lib folders, and the host's load parameters. */
public class InstalledApk {
    public final String apkFilePath;
    public final String oDexPath;
    public final String libraryPath;
    public final byte[] parcelExtras;

    public InstalledApk(String apkFilePath, String oDexPath, String libraryPath) {
        this(apkFilePath, oDexPath, libraryPath, null);
    }

    public InstalledApk(String apkFilePath, String oDexPath, String libraryPath, byte[] parcelExtras) {
        this.apkFilePath = apkFilePath;
        this.oDexPath = oDexPath;
        this.libraryPath = libraryPath;
        this.parcelExtras = parcelExtras;
    }
}
