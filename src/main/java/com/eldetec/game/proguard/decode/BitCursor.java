package com.eldetec.game.proguard.decode;

/**
 * Read position and current character set of TextDecoder: numeric (the start), upper or lower.
 * endUpperBlock switches to the lower set, endLowerBlock to the upper set, alignToByte back to
 * numeric.
 */
public final class BitCursor {
    private static final int NUMERIC = 0;
    private static final int UPPER = 1;
    private static final int LOWER = 2;

    private int position;
    private int mode = NUMERIC;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skip(int bits) {
        position += bits;
    }

    public boolean isUpperMode() {
        return mode == UPPER;
    }

    public boolean isLowerMode() {
        return mode == LOWER;
    }

    public void alignToByte() {
        mode = NUMERIC;
    }

    public void endUpperBlock() {
        mode = LOWER;
    }

    public void endLowerBlock() {
        mode = UPPER;
    }
}
