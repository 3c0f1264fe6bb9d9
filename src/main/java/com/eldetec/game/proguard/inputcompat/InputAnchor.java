/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.eldetec.game.proguard.inputcompat;

public final class InputAnchor {
}
