/*
 * Serializable settings for a prop activity: an int enable flag, tips text, a gift value with a
 * separate unit, and a gift type code.
 */
package com.misaza.cloudgame.core.entity;

import java.io.Serializable;

public class PropActivity implements Serializable {
    /**
     * enable and giftType are plain ints with no checks, and giftVal stays a string that is never
     * parsed. The class interprets none of them, so callers decide what each value means.
     */
    private int enable;
    private String tips;
    private String giftVal;
    private int giftType;
    private String unit;

    public int getEnable() {
        return enable;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getGiftVal() {
        return giftVal;
    }

    public String getTips() {
        return tips;
    }

    public String getUnit() {
        return unit;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void setGiftVal(String giftVal) {
        this.giftVal = giftVal;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "PropActivity{" +
                "enable=" + enable +
                ", tips='" + tips + '\'' +
                ", giftVal='" + giftVal + '\'' +
                ", giftType=" + giftType +
                ", unit='" + unit + '\'' +
                '}';
    }
}
