/*
 * Stand-in for the Shadow-like plugin framework (com.well_link.shadow) that the cloud-game SDK loads
 * its plugins with; neither it nor the plugin APKs are in the tree or served.
 */
package com.well_link.shadow.core.runtime;

/** Creates a plugin's components from its class loader. */
public class ShadowAppComponentFactory {
    public ShadowApplication instantiateApplication(ClassLoader classLoader, String className) throws Exception {
        return (ShadowApplication) classLoader.loadClass(className).getDeclaredConstructor().newInstance();
    }
}
