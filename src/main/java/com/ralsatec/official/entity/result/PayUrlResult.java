/*
 * Holds the payment redirect URL and the inherited orderAmount. isDataEnable lets callers check
 * whether a URL was actually returned before using it.
 */
package com.ralsatec.official.entity.result;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayUrlResult extends ResultRequest {
	
	/**
	 * 支付跳转网址
	 */
    public String payUrl;

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = super.buildJson();
            json.put("orderAmount", orderAmount);
            json.put("payUrl", payUrl);
            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isDataEnable() {
        // False when "payUrl" was missing, since parseJson then stores null, or when it was empty.
        return !TextUtils.isEmpty(payUrl);
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null)
            return;

        super.parseJson(json);

        // A missing or non-numeric amount becomes 0.
        orderAmount = json.optDouble("orderAmount", 0d);
        payUrl = json.optString("payUrl", null);
    }

}
