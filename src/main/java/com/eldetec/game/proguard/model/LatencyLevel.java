package com.eldetec.game.proguard.model;

/**
 * Lists three latency levels in this declared order: GOOD, NORMAL, BAC.
 */
public enum LatencyLevel {
    GOOD,
    NORMAL,
    BAC,
}
