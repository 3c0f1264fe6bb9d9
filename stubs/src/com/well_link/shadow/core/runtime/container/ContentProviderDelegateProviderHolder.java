/*
 * Stand-in for the Shadow-like plugin framework (com.well_link.shadow) that the cloud-game SDK loads
 * its plugins with; neither it nor the plugin APKs are in the tree or served.
 */
package com.well_link.shadow.core.runtime.container;

/** The loader that serves the plugins' content providers. */
public final class ContentProviderDelegateProviderHolder {
    private static volatile ContentProviderDelegateProvider provider;

    public static void setContentProviderDelegateProvider(ContentProviderDelegateProvider delegateProvider) {
        provider = delegateProvider;
    }
}
