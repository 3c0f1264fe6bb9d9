/*
 * Holds a verify token, read from JSON and written back to it beside the base fields.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class VerifyTokenResult extends BaseResult {
    public String verifyToken;

    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = super.buildJson();
            json.put("verifyToken", verifyToken);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building prints the stack trace and returns null.
            return null;
        }
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        // optString without a default gives "" for a missing key, whereas TokenResult gives null.
        this.verifyToken = json.optString("verifyToken");
    }
}
