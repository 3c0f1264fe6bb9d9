/*
 * Builds a list of game names and icons from a result object's data array, after the parent has
 * parsed its own fields.
 */
package com.ralsatec.official.entity.result;

import java.util.ArrayList;
import java.util.List;

import com.ralsatec.official.data.GameDetail;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListResult extends BaseResult {
    public List<GameDetail> games = new ArrayList<>();

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null) {
            // Entries that are not objects are skipped. A missing gameName or gameIcon becomes an
            // empty string. Parsed entries are appended to games, so parsing twice into the same
            // instance keeps both sets.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    GameDetail gameDetail = new GameDetail();
                    gameDetail.gameName = json.optString("gameName");
                    json.optString("gameTime");
                    gameDetail.gameIcon = json.optString("gameIcon");
                    games.add(gameDetail);
                }
            }
        }
    }
}
