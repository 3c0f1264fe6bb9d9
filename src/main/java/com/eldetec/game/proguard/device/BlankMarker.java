/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.eldetec.game.proguard.device;

public final class BlankMarker {
}
