/*
 * Stand-in for the Shadow-like plugin framework (com.well_link.shadow) that the cloud-game SDK loads
 * its plugins with; neither it nor the plugin APKs are in the tree or served.
 */
package com.well_link.shadow.core.runtime;

/** Base class of a plugin's Application; the loader attaches it and calls onCreate. */
public class ShadowApplication extends ShadowContext {
    public void onCreate() {
    }
}
