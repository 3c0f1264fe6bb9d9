package com.eldetec.game.proguard.dialog;

/**
 * The lifecycle BaseDialog implements: the stack's calls plus the finished flag and the after-show hook.
 */
public interface DialogLifecycle extends ManagedDialog {
    void setFinished(boolean finished);

    void onShowAfter();
}
