/*
 * Reads a count from the nested "data" object of a reply.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class CountResult extends BaseResult {
    private int count;

    public int getCount() {
        return count;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // Without a "data" object, count keeps its previous value, 0 at first. A missing key
            // inside "data" gives 0.
            this.count = data.optInt("count", 0);
        }

    }
}
