package com.eldetec.game.proguard.model;

/**
 * Display modes with numbers 0 to 2 and a label for each.
 */
public enum ViewMode {
    CLOSE("关闭", 0),
    Simple("简洁", 1),
    Full("详细", 2);

    private final String name;
    private final int numberValue;

    ViewMode(String name, int num) {
        this.name = name;
        this.numberValue = num;
    }

    /**
     * Returns null for any number outside 0 to 2, so fromNum(3) gives null and callers must handle
     * that.
     */
    static public ViewMode fromNum(int num) {
        for (ViewMode value : values()) {
            if (value.numberValue == num) return value;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getNumberValue() {
        return numberValue;
    }
}
