/*
 * Declares an empty, non-final class that holds no fields or methods.
 */
package com.eldetec.game.proguard.device;

public class EmptyMarkerA {
}
