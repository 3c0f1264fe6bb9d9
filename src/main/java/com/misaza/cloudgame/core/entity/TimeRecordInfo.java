package com.misaza.cloudgame.core.entity;

/**
 * One row of the free or paid time records (JSON under "list": name, createTime, type, amount, unit).
 */
public class TimeRecordInfo {
    private String name;
    private String createTime;
    private int type;
    private String amount;
    private String unit;

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }
}
