/*
 * Carries one order as a mutable bean, with a getter and setter per field and no checks. The ultra
 * pay copies the amount, game order id, goods id and goods name into its pay request, and on a
 * result reads back the game order id, SDK order id and extra params.
 */
package com.ralsatec.bean;

import java.util.HashMap;

/**
 * The order a game hands to pay, and the order the SDK reports back.
 */
public class OrderInfo {

    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private int goodsType;
    /**
     * The game's own order id; the ultra pay sends it to the pay screen and hands it back with
     * every success, cancel or failure notice, or null there if no order was stored.
     */
    private String cpOrderId;
    /**
     * Read back only at pay success by the ultra pay, as the first argument of
     * NotifierTemplate.paySuccess.
     */
    private String sdkOrderId;
    /**
     * A double, but the ultra pay sends Math.round of it cast to int, so 9.6 goes out as 10 and
     * 9.4 as 9; per the comment there, callers already give it in fen.
     */
    private double amount;
    private int count;
    private String currency;
    private double price;
    private String callbackUrl;
    /**
     * Passed through untouched as the third argument of the pay success notice.
     */
    private String extraParams;
    private String serverMessage;
    private String originJson;
    /**
     * Stored by reference: the setter keeps the caller's map and the getter returns that same map,
     * so a change made through either shows in both. It is null until set.
     */
    private HashMap<String, String> extendParams;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public String getOriginJson() {
        return originJson;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    public HashMap<String, String> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(HashMap<String, String> extendParams) {
        this.extendParams = extendParams;
    }


}
