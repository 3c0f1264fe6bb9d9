/*
 * Declares the id, icon, name, amount, gift type, goods id and tips fields also found in
 * ActiveGoodsBean, with no accessors or behavior.
 */
package com.misaza.cloudgame.core.entity;

public class BasePayBean {
    private int id;
    private String icon;
    private String name;
    private String amount;
    private int giftType;
    private String goodsId;
    private String tips;
}
