package com.torsato.bean;

/**
 * The order as the app sees it; one with the ralsatec order it is passed as.
 */
public class OrderInfo extends com.ralsatec.bean.OrderInfo {

    /**
     * Copies every field; null stays null.
     */
    public static OrderInfo adapter(com.ralsatec.bean.OrderInfo from) {
        if (from == null || from instanceof OrderInfo) {
            return (OrderInfo) from;
        }
        OrderInfo to = new OrderInfo();
        to.setGoodsId(from.getGoodsId());
        to.setGoodsName(from.getGoodsName());
        to.setGoodsDesc(from.getGoodsDesc());
        to.setGoodsType(from.getGoodsType());
        to.setCpOrderId(from.getCpOrderId());
        to.setSdkOrderId(from.getSdkOrderId());
        to.setAmount(from.getAmount());
        to.setCount(from.getCount());
        to.setCurrency(from.getCurrency());
        to.setPrice(from.getPrice());
        to.setCallbackUrl(from.getCallbackUrl());
        to.setExtraParams(from.getExtraParams());
        to.setServerMessage(from.getServerMessage());
        to.setOriginJson(from.getOriginJson());
        to.setExtendParams(from.getExtendParams());
        return to;
    }
}
