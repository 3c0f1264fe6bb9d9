package com.eldetec.game.proguard.decode;

/**
 * Text of one decoded segment, where the next starts, and a digit left over for the next segment.
 */
public final class SegmentResult {
    private final int nextIndex;
    private final String text;
    private final int symbol;
    private final boolean hasSymbol;

    public SegmentResult(int nextIndex, String text) {
        this.nextIndex = nextIndex;
        this.text = text;
        this.symbol = 0;
        this.hasSymbol = false;
    }

    public SegmentResult(int nextIndex, String text, int symbol) {
        this.nextIndex = nextIndex;
        this.text = text;
        this.symbol = symbol;
        this.hasSymbol = true;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public String getText() {
        return text;
    }

    public boolean hasSymbol() {
        return hasSymbol;
    }

    public int getSymbol() {
        return symbol;
    }
}
