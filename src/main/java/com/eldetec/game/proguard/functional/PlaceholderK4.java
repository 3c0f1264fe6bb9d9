/*
 * Declares an empty final class that has no fields or methods.
 */
package com.eldetec.game.proguard.functional;

public final class PlaceholderK4 {}
