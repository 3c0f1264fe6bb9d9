/*
 * A login result that adds a login name and an SDK user ID to the bind result: buildJson writes
 * both into the inherited JSON, and parseJson reads them after the parent fields.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口返回结果
 */
public class AccountLoginResult extends AccountBindResult {

    /**
     * 登录名
     */
    private String loginName;

    /**
     * sdkuserId
     */
    public String sdkUserId;

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        json.put("loginName", loginName);
        json.put("sdkuserid", sdkUserId);
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        super.parseJson(json);
        // Both fields are null when their key is absent. The JSON key for sdkUserId is the
        // lowercase "sdkuserid".
        loginName = json.optString("loginName", null);
        sdkUserId = json.optString("sdkuserid", null);
    }
}
