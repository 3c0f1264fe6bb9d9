package com.eldetec.game.proguard.model;

/**
 * Lists two quality flags in this declared order: GOOD, then BAD.
 */
public enum QualityFlag {
    GOOD,
    BAD,
}
