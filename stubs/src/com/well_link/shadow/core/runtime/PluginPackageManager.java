/*
 * Stand-in for the Shadow-like plugin framework (com.well_link.shadow) that the cloud-game SDK loads
 * its plugins with; neither it nor the plugin APKs are in the tree or served.
 */
package com.well_link.shadow.core.runtime;

import android.content.pm.ApplicationInfo;

/** A plugin's package manager: answers for the plugin's own package. */
public abstract class PluginPackageManager {
    public abstract ApplicationInfo getApplicationInfo(String packageName, int flags);
}
