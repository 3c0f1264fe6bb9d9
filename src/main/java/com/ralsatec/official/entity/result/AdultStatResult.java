/*
 * Carries two booleans, icStat and isAdult. parseJson reads them from a JSON object, and buildJson
 * writes them back beside the base fields.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONException;
import org.json.JSONObject;

public class AdultStatResult extends BaseResult {
    public boolean icStat;
    public boolean isAdult;

    @Override
    public JSONObject buildJson() throws JSONException {
        JSONObject json = super.buildJson();
        json.put("icStat", icStat);
        json.put("isAdult", isAdult);
        return json;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        super.parseJson(json);
        // A missing key gives false. A null object returns before the base parse runs.
        this.icStat = json.optBoolean("icStat", false);
        this.isAdult = json.optBoolean("isAdult", false);
    }
}
