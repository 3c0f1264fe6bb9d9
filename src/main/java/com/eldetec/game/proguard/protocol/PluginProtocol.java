package com.eldetec.game.proguard.protocol;

/**
 * Service key of the plugin update check (served by update2.PluginUpdateChecker).
 */
public interface PluginProtocol {
}
