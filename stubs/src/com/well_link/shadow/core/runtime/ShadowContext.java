/*
 * Stand-in for the Shadow-like plugin framework (com.well_link.shadow) that the cloud-game SDK loads
 * its plugins with; neither it nor the plugin APKs are in the tree or served.
 */
package com.well_link.shadow.core.runtime;

import android.content.Context;
import android.content.ContextWrapper;

/** A plugin's context: the host's context under the plugin's package name. */
public class ShadowContext extends ContextWrapper {
    private String pluginPackageName;

    public ShadowContext() {
        super(null);
    }

    public void attachHostContext(Context hostContext, String pluginPackageName) {
        attachBaseContext(hostContext);
        this.pluginPackageName = pluginPackageName;
    }

    @Override
    public String getPackageName() {
        return pluginPackageName;
    }
}
