/*
 * Parses user profile, real-name verification and play-limit fields on top of AccountBindResult.
 * buildJson adds none of them, so only the parent's fields are written.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResult extends AccountBindResult {

	public String email;

	public int age;

	public String realName;

    public String idCard;

    public int showTips;

    public String tips;

    public int surplusOnlineTime;

    public int bind;
    
    public int govStatus;
    
    public String govMsg;
    
    public int hasFixIdcard;
    
    public int tryPlay;
    
    public int tryPlayClose;
    
    public long logoutCreateTime;
    
    public long logoutActionTime;

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null)
            return;

        super.parseJson(json);

        json.optInt("pwdStatus", 0);
        email = json.optString("email", null);
        age = json.optInt("age", 0);
        // The key is lowercase "realname", unlike the field name.
        realName = json.optString("realname", "");
        idCard = json.optString("idCard", "");
        showTips = json.optInt("showTips", 0);
        tips = json.optString("tips", "");
        // -1 marks an absent value here, so it can be told apart from 0.
        surplusOnlineTime = json.optInt("surplusOnlineTime", -1);
        // optInt and optString without defaults give 0 and "" when the key is missing; for
        // example, a response with no "govMsg" leaves govMsg as "".
        bind = json.optInt("bind");
        govStatus = json.optInt("govStatus");
        govMsg = json.optString("govMsg");
        hasFixIdcard = json.optInt("hasFixIdcard", 0);
        tryPlay = json.optInt("tryPlay", 0);
        tryPlayClose = json.optInt("tryPlayClose", 0);
        // Absent logout times become -1.
        logoutCreateTime = json.optLong("logoutCreateTime", -1);
        logoutActionTime = json.optLong("logoutActionTime", -1);
    }

}
