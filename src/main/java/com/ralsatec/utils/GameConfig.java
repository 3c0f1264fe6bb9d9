package com.ralsatec.utils;

/**
 * The SDK's constants. The String ones are encrypted constants (hosts, list/view URLs, class
 * names, a preferences name) whose values are hidden and not part of this tree: they are empty,
 * and CryptoUtils.decrypt gives "" for them. The servers come from ConfigManager.getCustomHost().
 * The range fields are set by CompatHelper.applyConfig.
 */
public class GameConfig {
    // Special channel ids and package type compared against ConfigManager values.
    public static int valueIntN = -100;
    public static int valueIntO = -101;
    public static int valueIntT = -102;

    // ConfigManager.getHostMode() values.
    public static int modeConfiguredHosts = 1;
    public static int modeBackupHost = 2;

    // ConfigManager.getMode() values.
    public static final int MODE_DEBUG = 1;
    public static final int MODE_DOMAIN_CHECK = 2;

    // ConfigManager.getState() values that skip the loading dialog.
    public static int skipLoadingState = 1;
    public static int skipLoadingAltState = 2;

    public static int firstRangeStart, firstRangeEnd, secondRangeStart, secondRangeEnd, thirdRangeStart, thirdRangeEnd;
    public static int fourthRangeStart, fourthRangeEnd, fifthRangeStart, fifthRangeEnd, sixthRangeStart, sixthRangeEnd;
    public static int seventhRangeStart, seventhRangeEnd, eighthRangeStart;

    public static String serverAddressAllRoute = "";
    public static String serverAddressEuropeRoute = "";
    public static String serverAddressNorthAmericaRoute = "";
    public static String serverAddress = "";
    public static String serverAddressGlobal = "";
    public static String notFoundServerReportAddress = "";
    public static String frameworkBackupHost = "";
    public static String frameworkBackupHostTwo = "";
    public static String frameworkBackupHostValue = "";

    public static String listUrl = "";
    public static String viewUrl = "";

    // Encrypted (hidden) values.
    public static String encryptedListUrl = "";
    public static String encryptedViewUrl = "";
    public static String apiHost1 = "";
    public static String apiHost2 = "";
    public static String apiHost3 = "";
    public static String backupHost = "";
    public static String fallbackHost1 = "";
    public static String fallbackHost2 = "";
    public static String spNameCipher = "";
    public static String cipherLowerA1 = "";
    public static String cipherLowerB1 = "";
    public static String cipherLowerC1 = "";
    public static String cipherLowerD1 = "";
    public static String cipherLowerM1 = "";
    public static String cipherLowerN1 = "";
    public static String cipherLowerO1 = "";
    public static String cipherLowerP1 = "";
    public static String BASE_ACTIVITY_CLASS = "";
    public static String BASE_ACTIVITY_COMPAT_CLASS = "";
}
