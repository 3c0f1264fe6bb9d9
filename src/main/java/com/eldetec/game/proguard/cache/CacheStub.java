/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.eldetec.game.proguard.cache;

public final class CacheStub {
}
