/*
 * Holds one order for a time product: order number, amount as a double, goods id, an integer
 * status and a display text for that status. The class only stores these values through getters
 * and setters, without validation or defaults.
 */
package com.misaza.cloudgame.core.entity;

import java.io.Serializable;

public class TimeProductOrderInfo implements Serializable {

    private String orderNo;
    /**
     * A double, while TimeGoodsBean keeps its amount as a String; callers convert between the two.
     */
    private double amount;
    private String goodsId;
    /**
     * Its values are not interpreted here; statusTips carries the matching text for display.
     */
    private int status;
    private String statusTips;

    public double getAmount() {
        return amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusTips() {
        return statusTips;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusTips(String statusTips) {
        this.statusTips = statusTips;
    }

    @Override
    public String toString() {
        return "TimeProductOrderInfo{" +
                "orderNo='" + orderNo + '\'' +
                ", amount=" + amount +
                ", goodsId='" + goodsId + '\'' +
                ", status=" + status +
                ", statusTips='" + statusTips + '\'' +
                '}';
    }
}
