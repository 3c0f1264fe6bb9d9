/*
 * Declares an empty final class with no fields or methods.
 */
package com.eldetec.game.proguard.holder;

public final class EmptyHolderTwo {
}
