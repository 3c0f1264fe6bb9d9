/*
 * Order result for a payment through a mini program. It holds an app ID, an original ID, a path
 * and a program type next to the parent's order fields. Field names differ from the JSON keys:
 * appId is stored under wxAppId and userName under oriMiniAppId.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class ResultRequestAdaWxAppPay extends ResultRequest {

    public String appId;
    public String userName;
    public String path;
    public int miniptogramType;

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = super.buildJson();
            json.put("wxAppId", appId);
            json.put("oriMiniAppId", userName);
            json.put("path", path);
            json.put("orderAmount", orderAmount);
            json.put("miniptogramType", miniptogramType);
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
        appId = json.optString("wxAppId", null);
        userName = json.optString("oriMiniAppId", null);
        path = json.optString("path", null);
        // A missing type gives 0 and a missing amount gives 0.0. isDataEnable is not overridden
        // here, so it returns true whatever these values are.
        miniptogramType = json.optInt("miniptogramType", 0);
        orderAmount = json.optDouble("orderAmount", 0d);
    }
}
