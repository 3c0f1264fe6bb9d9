/*
 * Gives the implementer a PluginUtils instance on which to register its plugins.
 */
package com.ralsatec.listener;

public interface IPluginInitListener {
    void registerPlugins(com.ralsatec.common.PluginUtils pluginUtils);
}
