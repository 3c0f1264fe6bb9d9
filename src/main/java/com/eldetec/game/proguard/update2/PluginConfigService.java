package com.eldetec.game.proguard.update2;

/**
 * Registered at start as the plugin configuration service; nothing looks it up yet.
 */
public class PluginConfigService {
}
