/*
 * Stand-in for the Shadow-like plugin framework (com.well_link.shadow) that the cloud-game SDK loads
 * its plugins with; neither it nor the plugin APKs are in the tree or served.
 */
package com.well_link.shadow.core.runtime.container;

import java.util.HashMap;
import java.util.Map;

/** The loaders by key, for the container components. */
public final class DelegateProviderHolder {
    private static final Map<String, DelegateProvider> providers = new HashMap<>();

    public static synchronized void setDelegateProvider(String key, DelegateProvider provider) {
        providers.put(key, provider);
    }
}
