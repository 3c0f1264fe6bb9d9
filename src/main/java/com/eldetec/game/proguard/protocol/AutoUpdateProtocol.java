package com.eldetec.game.proguard.protocol;

/**
 * Service key of the automatic plugin update (served by update2.PluginUpdateTask).
 */
public interface AutoUpdateProtocol {
}
