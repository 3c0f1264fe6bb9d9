package com.ralsatec.official.data;

import org.json.JSONObject;

/**
 * A gift package of the float menu: its id, texts, claim progress and state.
 */
public class GiftItem {
    public String giftId, name, content;
    public int progress, goal, status, kind, claimedCount, maxCount;

    public void parseJson(JSONObject json) {
        if (json == null) return;
        giftId = json.optString("giftId");
        name = json.optString("name");
        content = json.optString("content");
        progress = json.optInt("progress");
        goal = json.optInt("goal");
        status = json.optInt("status");
        kind = json.optInt("kind");
        claimedCount = json.optInt("claimedCount");
        maxCount = json.optInt("maxCount");
    }
}
