package com.eldetec.game.proguard.marker;

/**
 * Declares no members, so only the implicit no-argument constructor exists, and being final it
 * cannot be subclassed.
 */
public final class EmptyMarker {
}
