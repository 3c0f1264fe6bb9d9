package com.eldetec.game.proguard.util;

/** The patch types are numbered 1..count; their ordinals are 0..count-1. */
public final class EnumUtils {
    private EnumUtils() {
    }

    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinal(int type) {
        return type - 1;
    }
}
