/*
 * Reads play-time limits from the nested "data" object of a response and exposes them through
 * getters; hasRemind derives a flag from the remind time.
 */
package com.ralsatec.official.entity.result;

import org.json.JSONObject;

public class RemainTimeResult extends BaseResult {
	/**
	 * 状态
	 */
	private int status;
	/**
	 * 剩余时长
	 */
	private int surplusTime;
	/**
	 * 离线剩余时间
	 */
	private long offlineSurplusTime;
	/**
	 * 离线剩余时间消息
	 */
	private String offlineSurplusMsg;
	/**
	 * 状态消息
	 */
	private String message;
	/**
	 * 是否显示提示
	 */
	private boolean showTips;
	/**
	 * 提醒时间
	 */
	private long remindTime;

	public int getStatus() {
		return status;
	}

	public long getOfflineSurplusTime() {
		return offlineSurplusTime;
	}

	public String getOfflineSurplusMsg() {
		return offlineSurplusMsg;
	}

	public int getSurplusTime() {
		return surplusTime;
	}

	public String getMessage() {
		return message;
	}

	public boolean isShowTips() {
		return showTips;
	}

	public boolean hasRemind() {
		// True only when the remind object's "cs" value is positive; an absent remind object gives
		// 0 and so false.
		return remindTime > 0;
	}

	@Override
	public void parseJson(JSONObject json) {
		super.parseJson(json);
		JSONObject data = json.optJSONObject("data");
		// Without a "data" object every field keeps its default of 0, false or null.
		if (data == null) {
			return;
		}
		status = data.optInt("status");
		data.optInt("sumTime");
		surplusTime = data.optInt("surplusTime");
		message = data.optString("message");
		showTips = data.optBoolean("showTips");
		// Unlike the other numbers, a missing value becomes -1 here, so an absent value can be
		// told apart from 0.
		offlineSurplusTime = data.optLong("offlineSurplusTime", -1);
		offlineSurplusMsg = data.optString("offlineSurplusMsg");
		JSONObject remind = data.optJSONObject("remind");
		remindTime = remind == null ? 0 : remind.optLong("cs");
	}

}
