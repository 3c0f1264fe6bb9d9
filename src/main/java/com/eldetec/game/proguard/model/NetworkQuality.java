package com.eldetec.game.proguard.model;

/**
 * Lists three network quality levels in this declared order: GOOD, NORMAL, BAD.
 */
public enum NetworkQuality {
    GOOD,
    NORMAL,
    BAD,
}
