package com.eldetec.game.proguard.protocol;

/**
 * Service key of the plugin update action report (served by update2.UpdateActionProvider).
 */
public interface PluginUpdateActionProtocol {
}
