/*
 * Declares a final class with no constants, fields or methods at all.
 */
package com.eldetec.game.proguard.encoder;

public final class EncoderConstants {
}
