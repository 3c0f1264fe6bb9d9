/*
 * Order result for a WeChat payment. It holds the app ID, partner ID, prepay ID, nonce, timestamp,
 * signature and package value under short keys p_a to p_g. buildJson and parseJson map each field
 * to one key: some through the constants below and some as literals.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

/**
 * 微信支付订单返回结果
 */
public class ResultRequestWeichat extends ResultRequest {

    /**
     * 应用ID
     */
    public String appId;

    /**
     * 商户ID
     */
    public String partnerId;

    /**
     * 预支付ID
     */
    public String prepayId;

    /**
     * 随机串
     */
    public String nonceStr;

    /**
     * 时间戳
     */
    public long timeStamp;

    /**
     * 签名
     */
    public String sign;

    /**
     * package值
     */
    public String packageValue;

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = super.buildJson();
            json.put("p_a", appId);
            json.put("p_b", partnerId);
            json.put("p_c", prepayId);
            json.put("p_d", nonceStr);
            json.put(K_PACKAGE_VALUE, packageValue);
            // The timestamp is written as a long under p_e.
            json.put("p_e", timeStamp);
            json.put("p_g", sign);
            json.put("orderAmount", orderAmount);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.parseJson(json);
        // Keys here must match those in buildJson and the constants below. For example, K_APP_ID
        // is "p_a" and packageValue uses K_PACKAGE_VALUE, "p_f".
        appId = json.optString(K_APP_ID, null);
        partnerId = json.optString("p_b", null);
        prepayId = json.optString("p_c", null);
        nonceStr = json.optString("p_d", null);
        packageValue = json.optString(K_PACKAGE_VALUE, null);
        // optLong with no fallback gives 0 when p_e is missing or not a number.
        timeStamp = json.optLong(K_TIME_STAMP);
        sign = json.optString("p_g", null);
        orderAmount = json.optDouble(K_ORDER_AMOUNT, 0d);
    }

    /**
     * 键值
     */
    public static final String K_APP_ID = "p_a";
    /**
     * K_PARTNER_ID, K_PREPAY_ID, K_NONCESTR and K_SIGN hold the same strings that both methods use
     * as literals.
     */
    public static final String K_PARTNER_ID = "p_b";
    public static final String K_PREPAY_ID = "p_c";
    public static final String K_NONCESTR = "p_d";
    public static final String K_TIME_STAMP = "p_e";
    public static final String K_PACKAGE_VALUE = "p_f";
    public static final String K_SIGN = "p_g";
    public static final String K_ORDER_AMOUNT = "orderAmount";
}
