/*
 * Holds preset text sizes in sp for recharge, exchange and coin screens, and applies them to a
 * TextView. Each constant stores its size, and applyTextSize sets it on the given view.
 */
package com.ralsatec.official.util;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * text size style
 * 
 */
public enum TextSizeStyle {
	CC_TITLE(20), // 标题

	CC_RECHARGE_NORMAL(16), // 正常的文本
	CC_RECHARGE_NORMAL_2(15), // 正常的文本
	CC_RECHARGE_DESC(16), // 充值的描述

	CC_RECHARGE_BALANCE(22), // 余额的字样
	CC_RECHARGE_INPUT(16), // 输入文本
	CC_RECHARGE_COST(20), // 充值的花费
	CC_PAYTYPE_ITEM(14), // 支付的选项
	CC_RECHARGE_COMMIT(12),// 充值的提交按钮
	CC_RECHARGE_HELP(12),//帮助
	CC_RECHARGE_TIPS(12),//提示
	CC_RECHARGE_SMS_NORMAL(18),
	CC_RECHARGE_SMS_CHOOSE(18),
	CC_RECHARGE_SMS_HIGHLIGHT(22),
	// 充值界面中的价位
	CC_RECHARGE_PRICE(25),
	//兑换
	CC_EXCHANGE_ITEM_TITLE(16),
	CC_EXCHANGE_ITEM_SUMMARY(13),
	CC_EXCHANGE_DETAIL_NAME(20),
	CC_EXCHANGE_DETAIL_DESC(16),
	
	//游币
	CC_YB_ITEM_AMOUNT(18),
	CC_YB_ITEM_UTIL(12);


	private float textSize;

	private TextSizeStyle(float textSize) {
		this.textSize = textSize;
	}

	public void applyTextSize(TextView target) {
		// COMPLEX_UNIT_SP makes the size follow the user's font scale; for example, CC_TITLE
		// becomes 20sp.
		target.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
}
