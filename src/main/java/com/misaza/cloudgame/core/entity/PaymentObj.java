package com.misaza.cloudgame.core.entity;

/**
 * The purchase in progress: goods, order and role, reported after the order is made.
 * type: 0 time goods, 1 activity goods or a payment asked for by the game.
 */
public class PaymentObj {

    private String orderId;
    private String roleId;
    private String serverId;
    private String productId;
    private String productName;
    private int type;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
