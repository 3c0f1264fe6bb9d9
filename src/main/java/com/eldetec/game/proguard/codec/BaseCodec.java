/*
 * Abstract base for codec classes, holding only a public tag string.
 */
package com.eldetec.game.proguard.codec;

public abstract class BaseCodec {
    public String tag;
}
