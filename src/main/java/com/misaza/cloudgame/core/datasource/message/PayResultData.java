package com.misaza.cloudgame.core.datasource.message;

/**
 * Payload of PAY_CALLBACK messages sent to the game. It is not registered in TYPE_MAP, so
 * handleReceivedData never returns it.
 */
public class PayResultData extends BaseData {

    private String result;
    /**
     * The amount is kept as text, with no numeric form or unit applied here.
     */
    private String orderAmount;
    private String sdkOrderId; //SDK订单id
    private String extraParams;

    public String getExtraParams() {
        return extraParams;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getResult() {
        return result;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    @Override
    public String toString() {
        return "PayResultData{" +
                "result='" + result + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", sdkOrderId='" + sdkOrderId + '\'' +
                ", extraParams='" + extraParams + '\'' +
                '}';
    }
}
