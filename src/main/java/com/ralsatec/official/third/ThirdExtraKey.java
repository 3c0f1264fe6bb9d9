package com.ralsatec.official.third;

/**
 * Names the keys under which channel credentials and options are read from the third-party config.
 * Each constant's value is identical to its name, so the config must spell keys exactly as these
 * constants do. Prefixes group the keys by channel: WeChat, QQ, Weibo, HYKB and TapTap.
 */
public class ThirdExtraKey {
    /**
     * 第三方登录时，所需的config中key
     */

    public static final String WE_CHAT_APP_ID = "WE_CHAT_APP_ID";
    public static final String WE_CHAT_APP_SECRET = "WE_CHAT_APP_SECRET";
    public static final String WE_CHAT_SCOPE = "WE_CHAT_SCOPE";

    public static final String QQ_APP_ID = "QQ_APP_ID";
    public static final String QQ_APP_KEY = "QQ_APP_KEY";
    public static final String QQ_SCOPE = "QQ_SCOPE";

    /**
     * A key separate from QQ_APP_ID, so QQ payment can be configured with a different id from QQ
     * login.
     */
    public static final String QQ_PAY_APP_ID = "QQ_PAY_APP_ID";

    public static final String WEIBO_APP_KEY = "WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "WEIBO_REDIRECT_URL";
    public static final String WEIBO_SCOPE = "WEIBO_SCOPE";

    public static final String HYKB_GAME_ID = "HYKB_GAME_ID";
    public static final String HYKB_FORCE_BIND = "HYKB_FORCE_BIND";

    public static final String TAPTAP_CLIENT_ID = "TAPTAP_CLIENT_ID";
    public static final String TAPTAP_CLIENT_TOKEN = "TAPTAP_CLIENT_TOKEN";
    public static final String TAPTAP_FORCE_BIND = "TAPTAP_FORCE_BIND";
    public static final String TAPTAP_FORCE_UPDATE = "TAPTAP_FORCE_UPDATE";
}
