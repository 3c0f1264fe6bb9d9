/*
 * Carries a sub-payment URL, a share message and an expiry time, which are written and read under
 * the same keys.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class SubPayResult extends ResultRequest {

	public String subPayUrl;
	public String shareMsg;
	public long expireAt;

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject json = super.buildJson();
			json.put("subPayUrl", subPayUrl);
			json.put("shareMsg", shareMsg);
			json.put("expireAt", expireAt);
			return json;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		// A null json leaves all fields as they were.
		if (json == null)
			return;

		super.parseJson(json);

		subPayUrl = json.optString("subPayUrl", null);
		shareMsg = json.optString("shareMsg", null);
		// Missing strings stay null, and a missing expiry becomes 0.
		expireAt = json.optLong("expireAt", 0);
	}
}
