package com.eldetec.game.proguard.decode;

/**
 * Two decoded digits; the digit value 10 ends the segment (as the first digit) or leaves no
 * trailing digit (as the second).
 */
public final class ChunkResult {
    private static final int END = 10;
    private final int nextIndex;
    private final int first;
    private final int second;

    public ChunkResult(int nextIndex, int first, int second) {
        this.nextIndex = nextIndex;
        this.first = first;
        this.second = second;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public int getValue() {
        return first;
    }

    public int getTrailingValue() {
        return second;
    }

    public boolean isEnd() {
        return first == END;
    }

    public boolean hasNoTrailingValue() {
        return second == END;
    }
}
