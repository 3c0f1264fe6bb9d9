/*
 * Order result for Alipay payment. It stores the payment content, signature, a version value and a
 * password-free flag under short JSON keys such as aliC and aliS. isDataEnable requires non-empty
 * content, and isNonSecretPay reads the flag.
 */
package com.ralsatec.official.entity.result;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 阿里支付订单返回结果
 */
public class ResultRequestAlipayTenpay extends ResultRequest {

    public String mUrl;

    public String mUrlGuard;

    /**
     * 阿里支付内容
     */
    public String aliContent;

    /**
     * 阿里支付签名
     */
    public String aliSign;

    public String aliV;

    /**
     * 阿里支付是否免密
     */
    public String nonSecretResult;

    /**
     * 付费类型
     */
    public String payType;

    @Override
    public boolean isDataEnable() {
        return !TextUtils.isEmpty(aliContent);
    }

    /**
     * 是否免密支付
     */
    public boolean isNonSecretPay() {
        // True only for the exact string "1". parseJson sets the flag to "0" when the key is
        // absent, so a missing key means the payment is not password-free.
        return !TextUtils.isEmpty(nonSecretResult) && "1".equals(nonSecretResult);
    }

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = super.buildJson();
            // payType is neither written by buildJson nor read by parseJson, so it keeps whatever
            // a caller assigns.
            json.put("url", mUrl);
            json.put("urlGuard", mUrlGuard);
            json.put("aliC", aliContent);
            json.put("aliS", aliSign);
            json.put("orderAmount", orderAmount);
            json.put("aliV", aliV);
            json.put("nonSecretResult", nonSecretResult);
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
        mUrl = json.optString("url", null);
        mUrlGuard = json.optString("urlGuard", null);
        // The content and signature are stored under the short keys aliC and aliS, the same keys
        // buildJson writes.
        aliContent = json.optString("aliC", null);
        aliSign = json.optString("aliS", null);
        orderAmount = json.optDouble("orderAmount", 0d);
        aliV = json.optString("aliV", null);
        nonSecretResult = json.optString("nonSecretResult", "0");
    }

    /**
     * These constants repeat keys that buildJson and parseJson use as literals, so changing a key
     * means updating both places.
     */
    public static final String K_ALI_V = "aliV";
    public static final String K_NON_SECRET = "nonSecretResult";
    public static final String K_ORDER_AMOUNT = "orderAmount";
}
