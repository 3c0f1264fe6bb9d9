/*
 * Empty marker type; PluginUpdateChecker broadcasts progress events only while a service of this
 * type is registered.
 */
package com.eldetec.game.proguard.update2;

public final class GameEventService {}
