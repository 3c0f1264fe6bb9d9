package com.eldetec.game.proguard.listener;

/**
 * Told when a download thread pool has run all its tasks.
 */
public interface OnAllTaskEndListener {
    void onAllTaskEnd();
}
