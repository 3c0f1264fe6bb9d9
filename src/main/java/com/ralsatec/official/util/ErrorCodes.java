package com.ralsatec.official.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The SDK's built-in pictures and texts of the float button, pay list and pull lists. The
 * pictures are plain placeholders: one solid shape each, in a colour of its own.
 */
public class ErrorCodes {
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public enum DrawableResource {
        FUBIAO_LOGO("#FF6A00", true), FUBIAO_LOGO_ULTRA("#E04F00", true),
        FUBIAO_LOGO_RED_DOT("#FF3B30", true), FUBIAO_LOGO_RED_DOT_ULTRA("#C62828", true),
        FUBIAO_KF_LOGO("#2196F3", true), FUBIAO_KF_LOGO_OUT("#90CAF9", true), FUBIAO_HANHAI_LOGO("#3F51B5", true),
        TUP_WEIXIN("#1AAD19", false), TUP_ZFB_PLUG("#1677FF", false), TUP_QQPAYQR("#12B7F5", false),
        DL_DEL_DEFAULT("#9E9E9E", true), XLISTVIEW_ARROW("#757575", false),
        PAYLIST_CHECKED_3("#FF6A00", true), PAYLIST_CHECK_3("#DDDDDD", true);

        private final int color;
        private final boolean round;

        DrawableResource(String color, boolean round) {
            this.color = Color.parseColor(color);
            this.round = round;
        }

        public Drawable getDrawable(Context context) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            d.setColor(color);
            int size = (int) (32 * getDensity());
            d.setSize(size, size);
            return d;
        }

        public Drawable load(Context context) {
            return getDrawable(context);
        }

        /** The pay-way icon of a pay type; null when it has none. */
        public static DrawableResource fromCode(int payType) {
            switch (payType) {
                case 0: case 84: case 88: return TUP_ZFB_PLUG;
                case 15: case 81: case 93: return TUP_WEIXIN;
                case 83: return TUP_QQPAYQR;
                default: return null;
            }
        }

        /** A check box picture: the checked one when checked or pressed, the plain one else. */
        public static Drawable select(Context context, DrawableResource normal, DrawableResource checked) {
            StateListDrawable s = new StateListDrawable();
            s.addState(new int[]{android.R.attr.state_checked}, checked.getDrawable(context));
            s.addState(new int[]{android.R.attr.state_pressed}, checked.getDrawable(context));
            s.addState(new int[]{}, normal.getDrawable(context));
            return s;
        }
    }

    /** Texts; getMessage, getText and getValue give the same text. */
    public enum MessageKey {
        CC_PRICE_FORMAT("0.00"),
        CC_TRY_CONNECT_SERVER_FAILED("连接服务器失败，请稍后重试"),
        CC_TRY_CONNECT_SERVER_TIMEOUT("连接服务器超时，请稍后重试"),
        CC_TRY_SMS_NO_CHANNEL("暂无可用的短信支付通道"),
        CC_TRY_CHARGE_FAILED("下单失败，请稍后重试"),
        CC_RECHARGE_RESULT_SUCCESS("支付成功"),
        CC_RECHARGE_RESULT_FAILED("支付失败"),
        CC_PAYCHANNEL_NOCHOOSE("请选择支付方式"),
        CC_RECHARGE_COUNT_DESC_COMM("平台币支付"),
        XLISTVIEW_FOOTER_HINT_READY("松开载入更多"),
        XLISTVIEW_FOOTER_HINT_LOADING("正在加载..."),
        XLISTVIEW_FOOTER_HINT_NORMAL("查看更多"),
        XLISTVIEW_HEADER_HINT_NORMAL("下拉刷新"),
        XLISTVIEW_HEADER_HINT_READY("松开刷新数据"),
        XLISTVIEW_HEADER_HINT_LOADING("正在加载..."),
        XLISTVIEW_HEADER_LAST_TIME("上次更新时间：");

        private final String text;

        MessageKey(String text) {
            this.text = text;
        }

        public String getMessage() { return text; }
        public String getText() { return text; }
        public String getValue() { return text; }
    }
}
