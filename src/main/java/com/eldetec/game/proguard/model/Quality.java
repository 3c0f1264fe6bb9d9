package com.eldetec.game.proguard.model;

/**
 * Stream quality choices of the settings picker. The value is both the list position and the
 * Definition tag (0 SD, 1 HD, 2 UHD).
 */
public enum Quality {
    NORMAL(0, "标清"),
    HIGH(1, "高清"),
    SUPER(2, "超清"),
    ;
    private final int value;
    private final String name;

    Quality(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
