/*
 * Declares an empty final class with no declared members at all.
 */
package com.eldetec.game.proguard.placeholder2;

public final class PlaceholderK {}
