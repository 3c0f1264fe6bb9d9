package com.ralsatec.official.compat;

/**
 * Mutable copy filled by CompatHelper.applyServerConfig from UltraConstants or HeroConstants.
 * Every field stays null until init or setDemoBusiness runs.
 */
public class ConstantsUtils {
    /**
     * 服务器地址
     */
    public static String STR_URL;
    /**
     * 备用服务器地址
     */
    public static String STR_URL_BACKUP;
    /** Both editions use "sdksrv/"; set before CompatHelper.init so the API paths built early have it. */
    public static String STR_SHORT_URL = HeroConstants.STR_SHORT_URL;
    public static String STR_TEL;
    public static String STR_EMAIL;
    public static String STR_ACCO_URL;
    public static String STR_COIN_NAME;
    /**
     * 全埋点上报地址
     */
    public static String STR_FULL_BURY_URL;

    public static String RELEASE_SERVER_ADDRESS;

    public static String DEBUG_SERVER_ADDRESS;

    public static String ACCOUNT_PROBLEM_BASE_URL;

    public static String RECHARGE_PROBLEM_BASE_URL;
}
