package com.eldetec.game.proguard.model;

/**
 * Frame rates of 30, 60 and 90. find falls back to Fps_30 for anything else, so find(45) gives
 * Fps_30.
 */
public enum FrameRate {
    Fps_30(30),
    Fps_60(60),
    Fps_90(90),
    ;

    private final int mValue;

    FrameRate(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    static public FrameRate find(int val) {
        for (FrameRate item : values()) {
            if (item.mValue == val)
                return item;
        }
        return Fps_30;
    }
}
