/*
 * Declares an abstract class with no members, so subclasses inherit only its type.
 */
package com.eldetec.game.proguard.pluginsupport;

public abstract class PluginBase2 {
}
