/*
 * Adds a phone token to the AccountBindResult JSON, both when building and when parsing.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneTokenResult extends AccountBindResult {

    public String phoneToken;

    /**
     * Lets JSONException propagate instead of returning null.
     */
    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        json.put("phoneToken", phoneToken);
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null)
            return;
        super.parseJson(json);
        // An absent key leaves phoneToken null.
        phoneToken = json.optString("phoneToken", null);
    }
}
