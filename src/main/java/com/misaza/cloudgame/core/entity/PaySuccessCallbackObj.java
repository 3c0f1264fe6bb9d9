/*
 * Carries the result of a successful payment: the SDK-side and CP-side order numbers, an extra
 * parameter string, a pay type code and a product name, all passed through setters and getters.
 */
package com.misaza.cloudgame.core.entity;

public class PaySuccessCallbackObj {
    // sdk 的订单号
    private String sdkOrderId;
    // cp 的订单号
    private String cpOrderId;
    // 拓展字段
    private String extraParams;
    // 支付类型
    private int payType;
    private String productName;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public int getPayType() {
        return payType;
    }

    public String getProductName() {
        return productName;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    /**
     * The text form lists only sdkOrderId, cpOrderId and extraParams; payType and productName do
     * not appear in it.
     */
    @Override
    public String toString() {
        return "PaySuccessCallbackObj{" +
                "sdkOrderId='" + sdkOrderId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", extraParams='" + extraParams + '\'' +
                '}';
    }
}
