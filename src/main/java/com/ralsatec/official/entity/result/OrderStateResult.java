package com.ralsatec.official.entity.result;

import com.ralsatec.official.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the order-state query: "status" is the order's pay state as a numeric code (empty while the order
 * is only placed).
 */
public class OrderStateResult extends BaseResult {
    public String status;

    public Constants.PayResult2 getPayStatus() {
        return Constants.PayResult2.fromValue(status);
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        status = json.optString("status", null);
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        json.put("status", status);
        return json;
    }
}
