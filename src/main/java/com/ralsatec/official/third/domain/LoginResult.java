/*
 * Holds the account data returned by a third-party login and converts it to and from JSON. The
 * channel constructor and setThirdChannel fill tag and typeInt from a ThirdChannel, while uid,
 * token, expiry and nickname are set separately. Provider-specific values go into the extra map.
 * buildJson writes every field, with extra as a nested object, and parseJson reads the same keys
 * back, using defaults for any that are missing.
 */
package com.ralsatec.official.third.domain;

import com.ralsatec.official.data.JsonParsable;
import com.ralsatec.official.third.ThirdChannel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult implements JsonParsable {
    private int typeInt;
    private String tag;
    private String uid;
    private String accessToken;
    private long expiresIn;

    /**
     * 第三方登录后，在此处保存额外的第三方用户信息
     */
    private final Map<String, Object> extra = new HashMap<>();
    private String nickName;

    public LoginResult() {
    }

    public LoginResult(String uid, String accessToken, long expiresIn) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public LoginResult(ThirdChannel channel) {
        setThirdChannel(channel);
    }

    /**
     * A null channel throws NullPointerException, since both values are read from it.
     */
    public void setThirdChannel(ThirdChannel channel) {
        this.tag = channel.getTag();
        this.typeInt = channel.getValueInt();
    }

    public int getTypeInt() {
        return typeInt;
    }

    public void setTypeInt(int typeInt) {
        this.typeInt = typeInt;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes show up in buildJson and
     * toString.
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // nickName is left out of this text, although buildJson and parseJson both carry it.
        return "LoginResult{" +
                "typeInt=" + typeInt +
                ", tag='" + tag + '\'' +
                ", uid='" + uid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", extra=" + extra +
                '}';
    }

    public String getShortName() {
        return "LoginResult";
    }

    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        // With Android's JSONObject, putting a null value removes the key, so unset string fields
        // are omitted and later parse back as "".
        json.put("typeInt", typeInt);
        json.put("tag", tag);
        json.put("uid", uid);
        json.put("accessToken", accessToken);
        json.put("expiresIn", expiresIn);
        json.put("nickName", nickName);
        JSONObject extraJson = new JSONObject();
        Map<String, Object> extra = getExtra();
        Set<Map.Entry<String, Object>> entries = extra.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            extraJson.put(entry.getKey(), entry.getValue());
        }
        json.put("extra", extraJson);
        return json;
    }

    /**
     * A malformed string is only logged, and the object then keeps its previous field values.
     */
    public void parseJson(String jsonStr) {
        try {
            parseJson(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseJson(JSONObject json) {
        // Missing keys fall back to 0 or "", so parsing {} gives typeInt 0, empty strings,
        // expiresIn 0 and an empty extra map.
        typeInt = json.optInt("typeInt", 0);
        tag = json.optString("tag", "");
        uid = json.optString("uid", "");
        accessToken = json.optString("accessToken", "");
        expiresIn = json.optLong("expiresIn", 0);
        nickName = json.optString("nickName", "");
        // Clearing first means entries from an earlier parse or putExtra do not survive. The local
        // extra below shadows the field, and putExtra writes to the field.
        extra.clear();
        JSONObject extra = json.optJSONObject("extra");
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                putExtra(key, extra.opt(key));
            }
        }
    }
}
