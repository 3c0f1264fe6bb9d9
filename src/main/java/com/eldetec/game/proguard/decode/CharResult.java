package com.eldetec.game.proguard.decode;

/**
 * One decoded character and where the next one starts; '$' ends the segment.
 */
public final class CharResult {
    private final int nextIndex;
    private final char value;

    public CharResult(int nextIndex, char value) {
        this.nextIndex = nextIndex;
        this.value = value;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public char getValue() {
        return value;
    }

    public boolean isEnd() {
        return value == '$';
    }
}
