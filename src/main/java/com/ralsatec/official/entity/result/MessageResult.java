/*
 * Adds a single message string to the ResultRequest JSON, both when building and when parsing.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class MessageResult extends ResultRequest {
	
	public String message;

    /**
     * Returns null if building fails.
     */
    @Override
    public JSONObject buildJson() {
        try {
            JSONObject json = super.buildJson();
            json.put("message", message);
            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null)
            return;

        super.parseJson(json);

        // A missing key leaves message null, and buildJson then omits it from the output.
        message = json.optString("message", null);
    }

}
