/*
 * Named colour constants for the SDK's title, dialog, recharge, pay-type, exchange and YB screens.
 * Each value is an Android ARGB int: alpha in the top byte, then red, green and blue. Callers read
 * it with getValue.
 */
package com.ralsatec.official.util;

public enum CcColor {

    TITLE_BG(0xffffffff),

    TITLE_TEXT(0xff333333),

    CLIENT_BG(0xffffffff),

    LOGIN_DIALOG_TITLE_TEXT(0xff666666),

    CC_RECHARGE_RECORD(0xFFFC6475),

    /**
     * Alpha byte c0 is 192 of 255, so this grey draws at about 75% opacity over what lies beneath.
     */
    CC_SHADOW_NORMAL(0xc0444444),

    CC_RECHARGE_NORMAL(0xff000000),

    CC_RECHARGE_DESC(0xffcccccc),

    CC_RECHARGE_WARN(0xffd9680d),

    CC_RECHARGE_ERROR(0xffff0000),

    CC_RECHARGE_INPUT(0xff444444),

    CC_RECHARGE_COST(0xFFFE7201),

    CC_PAYTYPE_ITEM(0xff000000),

    CC_PAYTYPE_ITEM_NORMAL(0xff444444),

    CC_RECHARGE_COMMIT(0xffffffff),

    CC_RECHARGE_HELP(0xffcccccc),

    CC_RECHARGE_SMS_NORMAL(0xff000000),

    CC_RECHARGE_SMS_CHOOSE(0xff888888),

    CC_RECHARGE_SMS_HIGHLIGHT(0xfff17040),

    CC_EXCHANGE_ITEM_TITLE(0xff000000),

    CC_EXCHANGE_ITEM_TITLE_PRESSED(0xffffffff),

    CC_EXCHANGE_ITEM_SUMMARY(0xff888888),

    CC_EXCHANGE_ITEM_SUMMARY_PRESSED(0xffffffff),

    CC_EXCHANGE_DETAIL_NAME(0xff000000),

    CC_EXCHANGE_DETAIL_DESC(0xff777777),

    /**
     * The alpha byte here is 00, so this constant draws fully transparent whatever its RGB part.
     */
    CC_TITLE(0x008FC325),

    CC_YB_ITEM(0xfff09713);

    private int value;

    CcColor(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }
}
