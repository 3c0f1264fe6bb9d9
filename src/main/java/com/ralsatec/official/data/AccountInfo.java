/*
 * Plain data holder for one stored account that is written to and read back from JSON. Only ten of
 * its fields survive that round trip.
 */
package com.ralsatec.official.data;

import org.json.JSONObject;

/**
 * A stored account (login history row) and the login state LoginManager fills. username and
 * userName hold the same login name; account is what the user typed (phone or account name).
 */
public class AccountInfo {
    public String account, accountName, phone, uid, userId, username, userName, password, ticket,
            displayName, nickName, name, title, json, loginState;
    /**
     * accountId and playerId start at -1 until a caller sets them.
     */
    public long accountId = -1, playerId = -1, lastLoginTime;
    public int bindType, loginType, type, status, channelType, quickLoginFlag, bindState;
    public boolean editable, isCommon;

    public static class ThirdInfo {
        private final String nickName;
        ThirdInfo(String nickName) { this.nickName = nickName; }
        public String getNickName() { return nickName; }
    }

    /**
     * Builds a new wrapper on each call that exposes only nickName.
     */
    public ThirdInfo getThirdInfo() {
        return new ThirdInfo(nickName);
    }

    /**
     * Writes ten keys, and null values drop their keys. Fields such as accountId, ticket and
     * status are not stored.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("account", account).put("userName", userName).put("userId", userId).put("uid", uid)
                    .put("phone", phone).put("password", password).put("nickName", nickName)
                    .put("loginType", loginType).put("bindType", bindType).put("lastLoginTime", lastLoginTime);
        } catch (Exception ignored) {
        }
        return o;
    }

    public static AccountInfo fromJson(JSONObject o) {
        AccountInfo a = new AccountInfo();
        a.account = o.optString("account", null);
        // Both login-name fields come from the single userName key, so they start out equal.
        a.userName = a.username = o.optString("userName", null);
        a.userId = o.optString("userId", null);
        a.uid = o.optString("uid", null);
        a.phone = o.optString("phone", null);
        a.password = o.optString("password", null);
        // displayName copies nickName, as accountName copies account below. A missing string key
        // gives null and a missing number gives 0.
        a.nickName = a.displayName = o.optString("nickName", null);
        a.loginType = o.optInt("loginType");
        a.bindType = o.optInt("bindType");
        a.lastLoginTime = o.optLong("lastLoginTime");
        a.accountName = a.account;
        return a;
    }

    /** Identity of a row: login type and account. */
    @Override
    public String toString() {
        // Falls back to userName when account is null; for example, loginType 2 with only userName
        // "abc" gives "2:abc".
        return loginType + ":" + (account != null ? account : userName);
    }
}
