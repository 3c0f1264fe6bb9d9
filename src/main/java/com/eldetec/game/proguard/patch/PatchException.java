/*
 * Checked exception for patching failures, carrying a message and optionally the underlying cause.
 */
package com.eldetec.game.proguard.patch;

public final class PatchException extends Exception {

    public PatchException(final String message) {
        super(message);
    }

    public PatchException(final String message, final Exception cause) {
        super(message, cause);
    }

}
