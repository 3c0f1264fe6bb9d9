/*
 * Holds an access token and its lifetime under the snake_case keys expires_in and access_token,
 * used by both buildJson and parseJson, so buildJson's output is read back by parseJson.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResult2 extends BaseResult {

    private int expiresIn;
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        json.put("expires_in", expiresIn);
        json.put("access_token", accessToken);
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null)
            return;
        super.parseJson(json);
        expiresIn = json.optInt("expires_in", 0);
        // A missing token stays null, and a missing lifetime becomes 0.
        accessToken = json.optString("access_token", null);
    }
}
