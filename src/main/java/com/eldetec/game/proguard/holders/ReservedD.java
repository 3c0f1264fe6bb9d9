/*
 * Declares an empty, final class that has no fields, constructors or methods.
 */
package com.eldetec.game.proguard.holders;

public final class ReservedD {
}
