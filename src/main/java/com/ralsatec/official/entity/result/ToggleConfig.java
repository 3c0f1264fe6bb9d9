/*
 * Parses a toggle object by reading its enabled and force integers with optInt, which gives 0 for
 * a missing key. A null object is ignored.
 */
package com.ralsatec.official.entity.result;

import com.ralsatec.official.data.JsonParsable;

import org.json.JSONObject;

public class ToggleConfig implements JsonParsable {
    @Override
    public void parseJson(JSONObject json) {
        if (json == null) return;
        int enabled = json.optInt("enabled");
        int force = json.optInt("force");
    }
}
