package com.obrevo.solid.entity._enum;

/**
 * Gamepad user indexes. A set of used indexes is kept as a bit mask, one bit per index.
 */
public enum UserIndexEnum {
    USER_INDEX_0(0), USER_INDEX_1(1), USER_INDEX_2(2), USER_INDEX_3(3);

    public final int index;

    UserIndexEnum(int index) {
        this.index = index;
    }

    /** The lowest index whose bit is clear in usedMask, or null when all are taken. */
    public static Integer genUserIndex(int usedMask) {
        for (UserIndexEnum value : values()) {
            if ((usedMask & (1 << value.index)) == 0) {
                return value.index;
            }
        }
        return null;
    }
}
