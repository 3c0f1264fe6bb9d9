/*
 * Groups the objects that a loaded plugin runs with: its component factory, application, class
 * loader, resources and package manager. The holder passed in is stored under the
 * PluginPackageManager type, so callers see only that type.
 */
package com.eldetec.game.proguard.n9

import android.content.res.Resources
import com.eldetec.game.proguard.q0.PluginPackageManagerHolder
import com.eldetec.game.proguard.classloader.PluginClassLoader
import com.well_link.shadow.core.runtime.PluginPackageManager
import com.well_link.shadow.core.runtime.ShadowAppComponentFactory
import com.well_link.shadow.core.runtime.ShadowApplication

class PluginEnvironment(
    @JvmField val appComponentFactory: ShadowAppComponentFactory,
    @JvmField val application: ShadowApplication,
    @JvmField val classLoader: PluginClassLoader,
    @JvmField val resources: Resources,
    pluginPackageManager: PluginPackageManagerHolder
) {
    @JvmField
    val pluginPackageManager: PluginPackageManager = pluginPackageManager
}
