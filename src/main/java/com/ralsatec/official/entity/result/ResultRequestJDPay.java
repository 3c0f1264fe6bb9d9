package com.ralsatec.official.entity.result;

import org.json.JSONObject;

/**
 * Charge reply of the JD pay channel: the common order fields and the JD app id.
 */
public class ResultRequestJDPay extends ResultRequest {
    public String appId;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        appId = json.optString("appId", null);
    }
}
