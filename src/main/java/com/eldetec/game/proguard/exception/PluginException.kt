/*
 * Checked exception that carries only a message and no cause.
 */
package com.eldetec.game.proguard.exception

class PluginException(message: String) : Exception(message)
