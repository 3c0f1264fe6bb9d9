package com.misaza.cloudgame.core.entity;

/**
 * One row of the time records ("list" of the free / paid time record replies).
 * type 2 is shown in gold.
 */
public class TimeRecordInfo {

    private String name;
    private String createTime;
    private int type;
    private String amount;
    private String unit;

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return "TimeRecordInfo{name='" + name + "', createTime='" + createTime + "', type=" + type
                + ", amount='" + amount + "', unit='" + unit + "'}";
    }
}
