/*
 * Checked IOException that carries only a message, which may be null.
 */
package com.eldetec.game.proguard.errors;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class ParseIOException extends IOException {

    public ParseIOException(@Nullable String message) {
        super(message);
    }
}
