package com.ralsatec.compat;

/**
 * Encrypted server constants of the non-business build. Their values are hidden and not in this
 * tree, so they are empty here; CryptoUtils.decrypt of an empty value gives "". The SDK's
 * servers come from ConfigManager.getCustomHost() (setting "cloudgame.host") instead.
 */
public class HeroConstants {
    public static String DATA_SERVER_URL = "";
    public static String SERVER_ADDRESS_ALL_ROUTE = "";
    public static String SERVER_ADDRESS_EUROPE_ROUTE = "";
    public static String SERVER_ADDRESS_NORTH_AMERICA_ROUTE = "";
    public static String SERVER_ADDRESS = "";
    public static String SERVER_ADDRESS_GLOBAL = "";
    public static String NOT_FOUND_SERVER_REPORT_ADDRESS = "";
    public static String FRAMEWORK_BACKUP_HOST = "";
    public static String FRAMEWORK_BACKUP_HOST_TWO = "";
    public static String FRAMEWORK_BACKUP_HOST_VALUE = "";
}
