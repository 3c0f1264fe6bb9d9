/*
 * Enumerates the third-party channels and maps each one to a numeric id, a string tag and the
 * class that implements it. The three create lookups turn an id, a tag or an implementing class
 * into a constant, and getThirdClass decides whether that channel can be used in the current
 * build. A channel counts as supported only if it is enabled, has a class, and its marker SDK
 * class can be loaded when one is named.
 */
package com.ralsatec.official.third;

import com.ralsatec.official.reflect.AliPayUtil;
import com.ralsatec.official.reflect.DouyinUtil;
import com.ralsatec.official.reflect.HykbUtil;
import com.ralsatec.official.reflect.JDUtil;
import com.ralsatec.official.reflect.JoyPayUtil;
import com.ralsatec.official.reflect.OppoUtil;
import com.ralsatec.official.reflect.QQUtil;
import com.ralsatec.official.reflect.ShanYanUtil;
import com.ralsatec.official.reflect.SinaUtil;
import com.ralsatec.official.reflect.TapTapUtil;
import com.ralsatec.official.reflect.UnionUtil;
import com.ralsatec.official.reflect.WeChatUtil;

/**
 * 描述：渠道枚举
 */
public enum ThirdChannel {
    /**
     * Arguments are id, tag, enabled flag, implementing class, and the SDK class whose presence
     * getThirdClass checks. A null or empty final argument skips that check.
     */
    QQ(2, "qq", true, QQUtil.getThirdQQ(), "com.tencent.tauth.Tencent"),
    WE_CHAT(3, "wechat", true, WeChatUtil.getThirdWeChat(), "com.tencent.mm.opensdk.openapi.IWXAPI"),
    SINA(4, "sina", true, SinaUtil.getThirdSina(), "com.sina.weibo.sdk.auth.sso.SsoHandler"),
    TAPTAP(6, "taptap", true, TapTapUtil.getThirdTapTap(), "com.taptap.sdk.core.TapTapSdk"),
    /**
     * Five constants share id 999, so create(999) always returns SHANYAN, the first of them in
     * declaration order.
     */
    SHANYAN(999, "shanyan", true, ShanYanUtil.getThirdShanYan(), ""),
    JD_PAY(999, "jd_pay", true, JDUtil.getThirdJD(), ""),
    UNION_PAY(999, "union_pay", true, UnionUtil.getThirdUnion(), ""),
    JOY_PAY(999, "joy_pay", true, JoyPayUtil.getThirdJoyPay(), ""),
    ALI_PAY(999, "ali_pay", true, AliPayUtil.getThirdAliPay(), ""),

    HYKB(7, "kuaibao", true, HykbUtil.getThirdHykb(), ""),
    DOUYIN(14, "douyin", true, DouyinUtil.getThirdDouyin(), ""),
    WECHAT_QR(8, "qrWx", true, WeChatUtil.getThirdWeChatQR(), "com.tencent.mm.opensdk.openapi.IWXAPI"),
    QQ_QR(9, "qrQQ", true, QQUtil.getThirdQQQR(), "com.tencent.tauth.Tencent"),
    /**
     * Both class fields are null, so getThirdClass falls through to its last branch and isSupport
     * returns false.
     */
    WEGAME(13, "wegame", true, null, null),
    OPPO(18, "oppo", true, OppoUtil.getThirdOPPO(), null),
    /**
     * Uses BaseThird itself with an empty SDK name, so getThirdClass returns BaseThird.class
     * without any classpath probe.
     */
    ACCOUNT(0, "accSwitch", true, BaseThird.class, "");

    private final int value;
    private final String tag;
    private final boolean enabled;
    private final Class<? extends BaseThird> thirdClass;
    private final String className;

    /**
     * 分装渠道信息
     *
     * @param value      渠道号
     * @param tag        字符串标识
     * @param enabled    是否可用
     * @param thirdClass 分装类
     */
    ThirdChannel(int value, String tag, boolean enabled, Class<? extends BaseThird> thirdClass, String className) {
        this.value = value;
        this.enabled = enabled;
        this.className = className;
        this.thirdClass = thirdClass;
        this.tag = tag;
    }


    /**
     * 通过渠道标识创建枚举类
     *
     * @param value int value
     * @return {@link ThirdChannel}
     */
    public static ThirdChannel create(int value) {
        // Linear scan in declaration order. The first matching id wins, and an unknown id returns
        // null.
        for (ThirdChannel channel : ThirdChannel.values()) {
            if (channel.value == value) {
                return channel;
            }
        }
        return null;
    }

    /**
     * 通过类型返回枚举类
     *
     * @param cls BaseThird.class
     * @return {@link ThirdChannel}
     */
    public static ThirdChannel create(Class<? extends BaseThird> cls) {
        for (ThirdChannel channel : ThirdChannel.values()) {
            // Compares references, not subclasses, so only the exact class matches. Passing null
            // returns the first constant whose class field is null.
            if (channel.thirdClass == cls) {
                return channel;
            }
        }
        return null;
    }

    /**
     * 通过字符串标识创建枚举类
     *
     * @param tag String tag
     * @return {@link ThirdChannel}
     */
    public static ThirdChannel create(String tag) {
        for (ThirdChannel channel : ThirdChannel.values()) {
            // Exact, case-sensitive match, so "QQ" finds nothing while "qq" finds QQ. A null tag
            // matches no constant.
            if (channel.tag.equals(tag)) {
                return channel;
            }
        }
        return null;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Disabled returns null. A non-empty SDK name returns thirdClass only if Class.forName finds
     * that class. With no SDK name, thirdClass is returned as is. For example, WE_CHAT yields its
     * class only when com.tencent.mm.opensdk.openapi.IWXAPI is on the classpath.
     */
    public Class<? extends BaseThird> getThirdClass() {
        if (!enabled) {
            return null;
        } else {
            if (null != className && className.length() > 0) {
                try {
                    // The loaded class is discarded. Any exception, such as ClassNotFoundException
                    // when the SDK is not bundled, makes the channel unsupported.
                    Class.forName(className);
                    return thirdClass;
                } catch (Exception e) {
                    return null;
                }
            } else if (thirdClass != null) {
                return thirdClass;
            } else
                return null;
        }
    }

    public int getValueInt() {
        return value;
    }


    /**
     * 是否支持，支持返回true，否则false
     *
     * @return boolean isSupport
     */
    public boolean isSupport() {
        // Reruns the full check, including the Class.forName probe, on every call.
        return getThirdClass() != null;
    }
}
