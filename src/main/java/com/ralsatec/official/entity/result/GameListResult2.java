/*
 * Turns the "data" array of a game list response into GameItem objects collected in gameList,
 * after the base fields are parsed.
 */
package com.ralsatec.official.entity.result;

import java.util.ArrayList;

import com.ralsatec.official.data.GameItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListResult2 extends BaseResult {

    /**
     * parseJson appends to this list without clearing it, so parsing twice duplicates the games.
     */
    public ArrayList<GameItem> gameList = new ArrayList<>();

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);

        // A missing or non-array "data" leaves gameList unchanged and raises no exception.
        JSONArray gamesJson = json.optJSONArray("data");
        if (gamesJson != null) {
            for (int i = 0; i < gamesJson.length(); i++) {
                JSONObject gameJson = gamesJson.optJSONObject(i);
                // Non-object entries are skipped, so gameList can be shorter than the array.
                if (gameJson != null) {
                    GameItem game = new GameItem();

                    // The id is read as text. Every missing string key becomes "" rather than
                    // null, because optString is called without a default, so a game with no
                    // "videoUrl" gets videoUrl "".
                    game.gid = gameJson.optString("id");
                    gameJson.optLong("createTime");
                    gameJson.optString("productId");

                    game.gameName = gameJson.optString("gameName");
                    game.iconUrl = gameJson.optString("iconUrl");
                    game.descr1 = gameJson.optString("descr1");
                    game.descr2 = gameJson.optString("descr2");
                    game.coverUrl = gameJson.optString("coverUrl");
                    game.videoUrl = gameJson.optString("videoUrl");
                    game.videoCoverUrl = gameJson.optString("videoCoverUrl");
                    game.images = gameJson.optString("images");
                    game.pkgName = gameJson.optString("pkgName");
                    game.downUrl = gameJson.optString("downUrl");

                    gameJson.optInt("sortNo");
                    gameJson.optBoolean("played");
                    gameJson.optInt("status");

                    gameList.add(game);
                }
            }
        }
    }
}
