package com.eldetec.game.proguard.model;

/**
 * Quality levels, each with a min, a max and a tag.
 */
public enum Definition {
    UHD(8000, 12000, 2),
    HD(4000, 10000, 1),
    SD(2000, 6000, 0),
    ;

    private int min;
    private int max;
    private int tag;

    Definition(int min, int max, int tag) {
        this.min = min;
        this.max = max;
        this.tag = tag;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getTag() {
        return tag;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Both values must match exactly. find(8000, 12000) gives UHD, while find(4000, 6000) matches
     * no constant and falls back to SD.
     */
    static public Definition find(int min, int max) {
        for (Definition value : values()) {
            if (value.min == min && value.max == max) return value;
        }
        return SD;
    }

    /**
     * Matches on tag alone, so find(1) gives HD. An unknown tag such as 5 falls back to SD.
     */
    static public Definition find(int tag) {
        for (Definition value : values()) {
            if (value.tag == tag) return value;
        }
        return SD;
    }
}
