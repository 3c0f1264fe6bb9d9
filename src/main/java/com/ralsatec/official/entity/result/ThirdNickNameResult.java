/*
 * Adds a third-party nickname, exposed through a getter, to AccountBindResult parsing.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class ThirdNickNameResult extends AccountBindResult {

	private String thirdNickName;

	public String getThirdNickName() {
		return thirdNickName;
	}

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);
		// An absent key gives "", never null.
		thirdNickName = json.optString("thirdNickName", "");
	}

}
