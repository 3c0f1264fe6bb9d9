package com.eldetec.game.proguard.model;

/**
 * Usage kinds, each carrying a display string. setValue changes the text of the shared constant
 * for every caller.
 */
public enum UsageType {
    PAID_TIME("当前消耗付费时长"),
    FREE_TIME("当前消耗免费时长"),
    CWK("当前消耗畅玩卡");

    private String value;

    UsageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
