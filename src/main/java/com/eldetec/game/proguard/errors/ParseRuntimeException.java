/*
 * Unchecked counterpart of ParseIOException; its message may also be null.
 */
package com.eldetec.game.proguard.errors;

import androidx.annotation.Nullable;

public final class ParseRuntimeException extends RuntimeException {

    public ParseRuntimeException(@Nullable String message) {
        super(message);
    }
}
