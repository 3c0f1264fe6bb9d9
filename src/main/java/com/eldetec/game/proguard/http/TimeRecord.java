/*
 * Pairs a start time with a stop time. The stop time stays 0 until a caller sets it.
 */
package com.eldetec.game.proguard.http;

public final class TimeRecord {

    public long startTime;
    public long stopTime;


    public TimeRecord(long startTime) {
        this.startTime = startTime;
        stopTime = 0;
    }
}
