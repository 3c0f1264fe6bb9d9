/*
 * Null guard: checkNotNull returns a non-null argument unchanged and throws NullPointerException
 * on null.
 */
package com.eldetec.game.proguard.util;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return value;
    }
}
