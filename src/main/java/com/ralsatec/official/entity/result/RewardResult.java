/*
 * Parses a reward switch and a "list" array into RewardItem entries. Unlike the other results, it
 * implements JsonParsable directly and reads no base result fields.
 */
package com.ralsatec.official.entity.result;

import java.util.ArrayList;
import java.util.List;

import com.ralsatec.official.data.JsonParsable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardResult implements JsonParsable {

    /**
     * 奖励开关
     */
    private int rewardSwitch;

    private List<RewardItem> rewards = new ArrayList<RewardItem>();

    public int getRewardSwitch() {
        return rewardSwitch;
    }

    @Override
    public void parseJson(JSONObject json) {
        // A null json leaves the previous state untouched, including the list.
        if (json == null) return;
        try {
            rewardSwitch = json.optInt("rewardSwitch");

            // Cleared on every non-null parse, so the list reflects only the latest response.
            rewards.clear();
            if (json.has("list")) {
                JSONArray array = json.optJSONArray("list");
                JSONObject itemJson;
                RewardItem reward;
                // A "list" that is not an array is ignored, and the list stays empty.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        itemJson = array.optJSONObject(i);
                        // One RewardItem is added per object entry and other entries are skipped,
                        // so rewards can be shorter than the array.
                        if (itemJson != null) {
                            reward = new RewardItem();

                            itemJson.optString("name", "");
                            itemJson.optInt("num", 0);
                            itemJson.optString("url", "");

                            rewards.add(reward);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class RewardItem {
    }

}
