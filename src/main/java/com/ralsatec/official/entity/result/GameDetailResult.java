/*
 * Reads a server reply into a game detail and an optional gift: after the base class parses the
 * common fields, the "data" object fills a new GameDetail, and its nested "gift" object, if any,
 * fills a GiftInfo. When either object is absent, the matching field is left untouched, so on a
 * fresh instance it stays null.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

import com.ralsatec.official.data.GameDetail;

public class GameDetailResult extends BaseResult {

    /**
     * Plain holder for the gift fields, filled only by parseJson below; a missing string key
     * becomes an empty string and a missing number takes the default noted there.
     */
    public static class GiftInfo {
        public String code;
        public String content;
        public int deviceRecvCount;
        public int deviceRecvLimit;
        public int eventType;
        public String giftName;
        public int gpId;
        public String instructions;
        public boolean receiveAble;
        public int status;
        public int surplus;
        public int total;
        public int uidRecvCount;
        public int uidRecvLimit;
        public long validEndTime;
        public long validStartTime;
        public String worth;
    }

    public GameDetail gameInfo;

    public GiftInfo giftInfo;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            gameInfo = new GameDetail();
            gameInfo.gameName = data.optString("gameName");
            gameInfo.iconUrl = data.optString("iconUrl");
            gameInfo.descr1 = data.optString("descr1");
            gameInfo.descr2 = data.optString("descr2");
            gameInfo.downUrl = data.optString("downUrl");
            gameInfo.gid = data.optString("gid");
            gameInfo.videoUrl = data.optString("videoUrl");
            gameInfo.videoCoverUrl = data.optString("videoCoverUrl");

            // A gift is optional even when data is present, so giftInfo can be null while gameInfo
            // is set.
            JSONObject gift = data.optJSONObject("gift");
            if (gift != null) {
                giftInfo = new GiftInfo();
                giftInfo.code = gift.optString("code");
                giftInfo.content = gift.optString("content");
                giftInfo.deviceRecvCount = gift.optInt("deviceRecvCount", 0);
                giftInfo.deviceRecvLimit = gift.optInt("deviceRecvLimit", 0);
                // eventType is the one field that defaults to 1 instead of 0 when its key is
                // missing.
                giftInfo.eventType = gift.optInt("eventType", 1);
                giftInfo.giftName = gift.optString("giftName");
                giftInfo.gpId = gift.optInt("gpId");
                giftInfo.instructions = gift.optString("instructions");
                giftInfo.receiveAble = gift.optBoolean("receiveAble", false);
                giftInfo.status = gift.optInt("status");
                giftInfo.surplus = gift.optInt("surplus");
                giftInfo.total = gift.optInt("total");
                giftInfo.uidRecvCount = gift.optInt("uidRecvCount");
                giftInfo.uidRecvLimit = gift.optInt("uidRecvLimit");
                // Both times are read as long and default to 0 when absent.
                giftInfo.validEndTime = gift.optLong("validEndTime", 0);
                giftInfo.validStartTime = gift.optLong("validStartTime", 0);
                giftInfo.worth = gift.optString("worth");
            }
        }
    }

}
