/*
 * Declares an empty final class with no members, state or behaviour.
 */
package com.eldetec.game.proguard.reserved;

public final class ReservedHolder {
}
