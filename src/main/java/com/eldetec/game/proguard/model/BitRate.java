/*
 * Bit rate choices, currently only 3000. find returns the matching constant, or RATE_3000 when
 * nothing matches. setValue changes the shared constant, which then affects every later find.
 */
package com.eldetec.game.proguard.model;

public enum BitRate {
    RATE_3000(3000),
    ;

    private int value;

    BitRate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    static public BitRate find(int val) {
        for (BitRate ele : values()) {
            if (ele.getValue() == val) return ele;
        }
        return RATE_3000;
    }
}
