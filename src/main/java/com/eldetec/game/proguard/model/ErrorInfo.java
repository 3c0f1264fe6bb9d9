package com.eldetec.game.proguard.model;

/**
 * Error value of a failed request. IGNORE: the failure was logged and needs no message to the user.
 */
public enum ErrorInfo {
    IGNORE,
}
