/*
 * Business-edition counterpart of HeroConstants: applyServerConfig copies these fields into
 * ConstantsUtils when is_business is true. It defines no host or IP pair, matching the business
 * branch, which registers no config map.
 */
package com.ralsatec.official.compat;

public class UltraConstants {
    /**
     * 服务器地址
     */
    public static final String STR_URL = "https://cnsdk.platform.example/";
    /**
     * 备用服务器地址
     */
    public static final String STR_URL_BACKUP = "";
    public static final String STR_SHORT_URL = "sdksrv/";
    public static final String STR_TEL = "";
    public static final String STR_EMAIL = "";
    public static final String STR_ACCO_URL = "";
    public static final String STR_COIN_NAME = "游戏币";
    /**
     * 全埋点上报地址
     */
    public static final String STR_FULL_BURY_URL = "";

    public static final String RELEASE_SERVER_ADDRESS = "";

    public static final String DEBUG_SERVER_ADDRESS = "";

    public static final String ACCOUNT_PROBLEM_BASE_URL = "";

    public static final String RECHARGE_PROBLEM_BASE_URL = "";

    /**
     * Returned directly by CompatHelper.getDataServerUrl in business mode.
     */
    public static final String DATA_SERVER_URL = "https://data.platform.example/v3/track/android/data";
}
