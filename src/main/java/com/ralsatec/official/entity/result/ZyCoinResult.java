/*
 * Reads a coin balance, storing null when none is given.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class ZyCoinResult extends BaseResult {

	public Double zyCoin;

	@Override
	public JSONObject buildJson() {
		try {
			JSONObject json = super.buildJson();
			// A null balance is written as the text "null", since String.valueOf receives a null
			// Double.
			json.put("zyCoin", String.valueOf(zyCoin));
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

		double coin = json.optDouble("zyCoin");
		// optDouble gives NaN when the key is missing or not numeric, and that case is stored as
		// null.
		zyCoin = Double.isNaN(coin) ? null : Double.valueOf(coin);
	}

}
