package com.eldetec.game.proguard.dialog;

/**
 * Marks an activity that only hosts dialogs: closing its last full-screen dialog closes it too.
 */
public interface DialogHost {
}
