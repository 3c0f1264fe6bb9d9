package com.eldetec.game.proguard.dialog;

/**
 * Marks an activity that only hosts dialogs: DialogStackManager closes it (back, no transition)
 * when its last dialog is gone.
 */
public interface DialogHostActivity extends DialogHost {
}
