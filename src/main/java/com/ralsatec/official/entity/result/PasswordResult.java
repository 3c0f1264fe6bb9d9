/*
 * Extends the user info result with a password string that is both read from and written to JSON.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResult extends UserInfoResult {
    public String password;

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        // org.json's put removes the key when the value is null, so a null password is simply left
        // out of the output.
        json.put("password", password);
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        // A missing key leaves password null.
        this.password = json.optString("password", null);
    }
}
