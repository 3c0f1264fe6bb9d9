/*
 * Holds the non-business edition's server, contact, tracking and support addresses.
 * CompatHelper.applyServerConfig copies them into ConstantsUtils when is_business is false.
 */
package com.ralsatec.official.compat;

public class HeroConstants {
    /**
     * 服务器地址
     */
    public static final String STR_URL = "https://sdk-api.publisher.example/";
    /**
     * 备用服务器地址
     */
    public static final String STR_URL_BACKUP = "";
    public static final String STR_SHORT_URL = "sdksrv/";
    public static final String STR_TEL = "4000000000";
    public static final String STR_EMAIL = "kf@publisher.example";
    public static final String STR_ACCO_URL = "https://i.publisher.example/sdkImg/index";
    public static final String STR_COIN_NAME = "游戏币";
    /**
     * 全埋点上报地址
     */
    public static final String STR_FULL_BURY_URL = "https://data-track.publisher.example/track/android/data";

    public static String RELEASE_SERVER_ADDRESS = "http://s-static.publisher.example/usdk/online-server.txt";

    public static String DEBUG_SERVER_ADDRESS = "http://s-static.publisher.example/usdk/dev-server.txt";

    public static final String ACCOUNT_PROBLEM_BASE_URL = "https://kf.publisher.example/sdk/account/retrieve?";

    public static final String RECHARGE_PROBLEM_BASE_URL = "https://kf.publisher.example/Mobile/SelfService.html?option=6&productId=";

    /**
     * STR_HOST and STR_IP form the single entry that applyServerConfig puts into the Constants
     * config map in the non-business edition.
     */
    public static final String STR_HOST = "http://sdk-api.publisher.example:80";
    public static final String STR_HOST_NAME = "Host";
    public static final String STR_IP = "203.0.113.58";

    /**
     * Not copied into ConstantsUtils; CompatHelper.getDataServerUrl returns it directly when
     * is_business is false.
     */
    public static final String DATA_SERVER_URL = "https://data-track.publisher.example/v3/track/android/data";
}
