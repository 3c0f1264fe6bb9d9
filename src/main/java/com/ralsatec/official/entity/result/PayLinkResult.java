/*
 * Reads a payment link from the reply's nested "data" object.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLinkResult extends BaseResult {

    public String link;

    /**
     * Adds nothing to the base fields, so link is not written back.
     */
    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json == null) return;
        JSONObject jsonObject = json.optJSONObject("data");
        double amount = json.optDouble("amount");
        if (jsonObject != null) {
            // Without a "data" object, link keeps its previous value, null at first. A missing
            // "link" key gives an empty string.
            link = jsonObject.optString("link");
            String banner = jsonObject.optString("banner");
            String pay_type_banner = jsonObject.optString("pay_type_banner");
        }
    }
}
