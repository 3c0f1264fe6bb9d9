package com.eldetec.game.proguard.update2;

/** Service key PluginUpdateChecker looks up before a check; nothing of it is used. */
public class PluginUpdateService {
}
