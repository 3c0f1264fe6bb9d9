/*
 * Holds a new payment URL and the inherited orderAmount, written and read under the keys "newUrl"
 * and "orderAmount"; isDataEnable tells whether a URL arrived.
 */
package com.ralsatec.official.entity.result;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayNewUrlResult extends ResultRequest {
	
	/**
	 * 支付新网址
	 */
	public String newUrl;

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = super.buildJson();
            json.put("orderAmount", orderAmount);
            json.put("newUrl", newUrl);
            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isDataEnable() {
        // An absent key stores null, so both a missing and an empty "newUrl" give false.
        return !TextUtils.isEmpty(newUrl);
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null)
            return;

        super.parseJson(json);

        // A missing or non-numeric amount becomes 0.
        orderAmount = json.optDouble("orderAmount", 0d);
        newUrl = json.optString("newUrl", null);
    }

}
