/*
 * Holds a token string, read from JSON and written back to it alongside the base fields.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResult extends BaseResult {
    public String token;

    public String getToken() {
        return this.token;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        // A null token leaves the key out, because org.json's put removes a key mapped to null.
        json.put("token", token);
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        // A missing key gives null.
        this.token = json.optString("token", null);
    }
}
