package com.obrevo.utils;

/**
 * Counts the retries of one operation against its maximum.
 */
public class WLCGTryAgainUtils {

    private final String name;
    private final int maxTryCount;
    private int currentTryCount;

    public WLCGTryAgainUtils(String name, int maxTryCount) {
        this.name = name;
        this.maxTryCount = maxTryCount;
    }

    public synchronized boolean canTryAgain() {
        return currentTryCount < maxTryCount;
    }

    public synchronized void doTryAgain() {
        currentTryCount++;
    }

    public synchronized int getCurrentTryCount() {
        return currentTryCount;
    }

    @Override
    public String toString() {
        return name + "[" + currentTryCount + "/" + maxTryCount + "]";
    }
}
