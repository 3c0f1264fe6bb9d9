/*
 * Order result for a payment that goes through an order URL. The data counts as usable only when
 * that URL is non-empty.
 */
package com.ralsatec.official.entity.result;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResultRequestAdaPay extends ResultRequest {

    public String orderUrl;
    public String platformOrderNum;
    public String cmgeOrderNum;

    @Override
    public boolean isDataEnable() {
        return !TextUtils.isEmpty(orderUrl);
    }

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = super.buildJson();
            json.put("orderUrl", orderUrl);
            // This replaces the platformOrderNum entry that the parent just wrote from
            // mGameOrderNum. If the parent returned null, the first put throws; the catch prints
            // it and the method returns null.
            json.put("platformOrderNum", platformOrderNum);
            json.put("cmgeOrderNum", cmgeOrderNum);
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
        orderUrl = json.optString("orderUrl", null);
        // The parent has already read this key into mGameOrderNum, so after parsing both fields
        // hold the same value.
        platformOrderNum = json.optString("platformOrderNum", null);
        cmgeOrderNum = json.optString("cmgeOrderNum", null);
        orderAmount = json.optDouble("orderAmount", 0d);
    }
}
