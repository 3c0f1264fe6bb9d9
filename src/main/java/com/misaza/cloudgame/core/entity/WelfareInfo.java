/*
 * Describes one user benefit: a string id, name, gift type, gift value with a separate unit, limit
 * tips, an integer type and a nested LimitCard. The class only stores these values through getters
 * and setters, with no validation or defaults, and toString prints the nested card through its own
 * toString.
 */
package com.misaza.cloudgame.core.entity;

import java.io.Serializable;

/**
 * @Desc: 用户福利信息
 */
public class WelfareInfo implements Serializable {
    private String id;
    private String name;
    private int giftType;
    /**
     * Kept as text and paired with unit; nothing here parses the value or joins it with the unit.
     */
    private String giftVal;
    private String unit;
    private String limitTips;
    /**
     * A separate integer from giftType; this class interprets neither.
     */
    private int type;
    /**
     * May be null; toString then prints null for it.
     */
    private LimitCard limitCard;

    public int getGiftType() {
        return giftType;
    }

    public String getGiftVal() {
        return giftVal;
    }

    public String getId() {
        return id;
    }

    public LimitCard getLimitCard() {
        return limitCard;
    }

    public String getLimitTips() {
        return limitTips;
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

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setGiftVal(String giftVal) {
        this.giftVal = giftVal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimitCard(LimitCard limitCard) {
        this.limitCard = limitCard;
    }

    public void setLimitTips(String limitTips) {
        this.limitTips = limitTips;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        // Null strings print as 'null' inside the quotes.
        return "WelfareInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", giftType=" + giftType +
                ", giftVal='" + giftVal + '\'' +
                ", unit='" + unit + '\'' +
                ", limitTips='" + limitTips + '\'' +
                ", type=" + type +
                ", limitCard=" + limitCard +
                '}';
    }
}
