package com.misaza.cloudgame.core.entity;

/**
 * What a payment was for, kept for the charge report: type 0 time goods, 1 activity goods or a game's pay.
 */
public class PaymentObj {
    private String productName;
    private int type;
    private String productId;
    private String orderId;
    private String serverId;
    private String roleId;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public int getType() {
        return type;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
