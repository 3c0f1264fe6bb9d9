/*
 * Parses a login or bind reply into public fields, on top of the code, desc and data fields that
 * the base class reads. buildJson writes the same keys back out. parseJson calls super first and
 * then reads each key. Some keys fall back to a field read just before them, so the order of the
 * reads matters.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of a login or bind call: the user's ids and names plus the auth code exchanged for a
 * token (auth/getToken.lg).
 */
public class AccountBindResult extends BaseResult {
    public String ticket, nickName, userName, userId, name, account, uid, authCode, phone;
    public int loginChannel, channelType, loginType, status;

    /**
     * The fallback covers a uid that is still null (never parsed, or set by hand), so a result
     * holding only userId "42" still gives "42".
     */
    public String getUid() { return uid != null ? uid : userId; }
    public String getAuthCode() { return authCode; }
    public String getPhone() { return phone; }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        ticket = json.optString("ticket", null);
        nickName = json.optString("nickName", null);
        userName = json.optString("userName", null);
        userId = json.optString("userId", null);
        // An absent "uid" takes the userId read on the line above; moving this read above that
        // line would make the fallback null.
        uid = json.optString("uid", userId);
        name = json.optString("name", null);
        // An absent "account" falls back to userName in the same way.
        account = json.optString("account", userName);
        authCode = json.optString("authCode", null);
        phone = json.optString("phone", null);
        // Defaults to -1 rather than 0, so a missing key differs from a channel type sent as 0.
        channelType = json.optInt("channelType", -1);
        loginType = json.optInt("loginType", 0);
        status = json.optInt("status", 0);
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        json.put("ticket", ticket).put("nickName", nickName).put("userName", userName).put("userId", userId)
                .put("uid", uid).put("name", name).put("account", account).put("authCode", authCode)
                .put("phone", phone).put("channelType", channelType).put("loginType", loginType).put("status", status);
        return json;
    }
}
