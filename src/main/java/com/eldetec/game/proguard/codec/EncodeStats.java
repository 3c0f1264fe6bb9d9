package com.eldetec.game.proguard.codec;

/**
 * Timing of the frames an encoder has taken in (milliseconds).
 */
public class EncodeStats {
    public long startMillis;
    public long lastCostMs;
    public long totalCost;
    public long avgCost;
    public long count;
}
