package com.eldetec.game.proguard.patch;

import com.obrevo.utils.prototol.IGameLife;

/**
 * A running plugin update as the session sees it (registered as a service while it runs): it
 * hears the game's lifecycle, so that it can hold its work while a game is on.
 */
public abstract class PluginBaseApi implements IGameLife {
}
