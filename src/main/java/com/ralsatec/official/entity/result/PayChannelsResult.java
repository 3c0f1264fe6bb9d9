/*
 * Reads the list of payment channels and a pay-confirmation flag. buildJson writes only the flag,
 * as the text "true" or "false", and not the channels.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralsatec.official.data.PayChannel;

public class PayChannelsResult extends ResultRequest {

	public PayChannel[] channels;
	public boolean enablePayConfirm;

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject json = super.buildJson();
			json.put("enablePayConfirm", String.valueOf(enablePayConfirm));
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

		JSONArray array = json.optJSONArray("channels");
		// A missing or empty array gives null, never a zero-length array, so callers must check
		// for null.
		if (array == null || array.length() == 0) {
			channels = null;
		} else {
			channels = new PayChannel[array.length()];
			for (int i = 0, size = array.length(); i < size; i++) {
				channels[i] = new PayChannel();
				// Each slot gets its own PayChannel, even when the entry is not an object.
				channels[i].parseJson(array.optJSONObject(i));
			}
		}
		// Defaults to true when the key is absent.
		enablePayConfirm = json.optBoolean("enablePayConfirm", true);
	}

}
