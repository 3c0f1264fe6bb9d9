/*
 * Chooses between business and non-business mode and writes the matching numeric ranges and server
 * addresses into GameConfig's static fields, so GameConfig holds whatever the latest init or
 * setIsBusiness call applied. init reads the mode from the app's manifest meta-data, and
 * setIsBusiness overrides it. The same mode picks which encrypted data server URL getDataServerUrl
 * decrypts. The other methods read single flags from manifest meta-data or RalsaTec custom
 * parameters, and forName loads a class under one of two encrypted names.
 */
package com.ralsatec.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.CryptoUtils;
import com.ralsatec.utils.GameConfig;

/**
 * 兼容帮助类
 */
public class CompatHelper {
    private final static String LOG_TAG = "frameLib.cmp";
    /**
     * Mode last set by init or setIsBusiness; false until either runs.
     */
    private boolean business;

    private static CompatHelper instance;

    private CompatHelper() {
    }

    public static CompatHelper getInstance() {
        if (instance == null) {
            synchronized (CompatHelper.class) {
                if (instance == null)
                    instance = new CompatHelper();
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The flag is read and applied in one step, so GameConfig always matches the flag set
        // here.
        business = readBusinessFlag(context);
        applyConfig(business);
    }

    public void setIsBusiness(boolean business) {
        this.business = business;
        applyConfig(business);
    }

    public boolean isBusiness() {
        return business;
    }

    /**
     * Business mode decrypts UltraConstants' URL. Otherwise a non-empty custom URL from
     * ConfigManager wins and is returned as it is, without decryption; only when that is empty is
     * HeroConstants' URL decrypted.
     */
    public String getDataServerUrl() {
        String url;
        if (isBusiness()) {
            url = UltraConstants.DATA_SERVER_URL;
        } else {
            String custom = ConfigManager.getInstance().getCustomDataServerUrl();
            if (!TextUtils.isEmpty(custom)) {
                return custom;
            }
            url = HeroConstants.DATA_SERVER_URL;
        }
        return CryptoUtils.decrypt(url, CryptoUtils.getKey());
    }

    /**
     * Tries the decrypted protectedName first and falls back to the decrypted originalName. Only a
     * ClassNotFoundException from the second lookup is logged and rethrown to the caller.
     */
    public static Class<?> forName(String protectedName, String originalName) throws ClassNotFoundException {
        try {
            return Class.forName(CryptoUtils.decrypt(protectedName, CryptoUtils.getKey()));
        } catch (ClassNotFoundException e) {
            try {
                return Class.forName(CryptoUtils.decrypt(originalName, CryptoUtils.getKey()));
            } catch (ClassNotFoundException e1) {
                Log.d(LOG_TAG, "nt fd cls");
                throw e1;
            }
        }
    }

    public boolean isSampleDemo(Context context) {
        try {
            // A missing meta-data bundle or a value that is not a Boolean throws here and is
            // caught, giving false.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData.containsKey("com.misaza.sample.demo")) {
                return (boolean) metaData.get("com.misaza.sample.demo");
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return false;
    }

    public boolean isDNAMiniAppClient() {
        String dnaMiniValue = RalsaTec.getInstance().getCustomParams("_hu_dna_mini_version_");
        // Only the exact lowercase string true turns the mode on.
        return dnaMiniValue.equals("true");
    }

    public boolean isPureVersion() {
        String pureVersionValue = RalsaTec.getInstance().getCustomParams("_hu_pure_version_");
        return pureVersionValue.equals("true");
    }

    private boolean readBusinessFlag(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData.containsKey("com.ralsatec.business")) {
                // The flag must be stored as an integer: 1 means business and any other integer
                // means non-business, while a string or boolean value fails the cast, is caught
                // and gives false.
                return (int) metaData.get("com.ralsatec.business") == 1;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }

        return false;
    }

    private void applyConfig(boolean isBusiness) {
        // The two branches differ only in the first range (6 to 7 against 0 to 18), the fourth
        // range (4 to 9999 against 160 to 181) and the addresses; every other range gets the same
        // value.
        if (isBusiness) {
            GameConfig.firstRangeStart = 6;
            GameConfig.firstRangeEnd = 7;
            GameConfig.secondRangeStart = 75;
            GameConfig.secondRangeEnd = 100;
            GameConfig.thirdRangeStart = 95;
            GameConfig.thirdRangeEnd = 96;

            GameConfig.fourthRangeStart = 4;
            GameConfig.fourthRangeEnd = 9999;
            GameConfig.fifthRangeStart = 11;
            GameConfig.fifthRangeEnd = 35;
            GameConfig.sixthRangeStart = 46;
            GameConfig.sixthRangeEnd = 67;
            GameConfig.seventhRangeStart = 85;
            GameConfig.seventhRangeEnd = 116;
            GameConfig.eighthRangeStart = 193;

            // Business mode blanks every server and backup address, so values left from an earlier
            // non-business call do not stay in place.
            GameConfig.serverAddressAllRoute = "";
            GameConfig.serverAddressEuropeRoute = "";
            GameConfig.serverAddressNorthAmericaRoute = "";
            GameConfig.serverAddress = "";
            GameConfig.serverAddressGlobal = "";
            GameConfig.notFoundServerReportAddress = "";
            GameConfig.frameworkBackupHost = "";
            GameConfig.frameworkBackupHostTwo = "";
            GameConfig.frameworkBackupHostValue = "";
        } else {
            GameConfig.firstRangeStart = 0;
            GameConfig.firstRangeEnd = 18;
            GameConfig.secondRangeStart = 75;
            GameConfig.secondRangeEnd = 100;
            GameConfig.thirdRangeStart = 95;
            GameConfig.thirdRangeEnd = 96;

            GameConfig.fourthRangeStart = 160;
            GameConfig.fourthRangeEnd = 181;
            GameConfig.fifthRangeStart = 11;
            GameConfig.fifthRangeEnd = 35;
            GameConfig.sixthRangeStart = 46;
            GameConfig.sixthRangeEnd = 67;
            GameConfig.seventhRangeStart = 85;
            GameConfig.seventhRangeEnd = 116;
            GameConfig.eighthRangeStart = 193;

            // Non-business mode takes every address from HeroConstants.
            GameConfig.serverAddressAllRoute = HeroConstants.SERVER_ADDRESS_ALL_ROUTE;
            GameConfig.serverAddressEuropeRoute = HeroConstants.SERVER_ADDRESS_EUROPE_ROUTE;
            GameConfig.serverAddressNorthAmericaRoute = HeroConstants.SERVER_ADDRESS_NORTH_AMERICA_ROUTE;
            GameConfig.serverAddress = HeroConstants.SERVER_ADDRESS;
            GameConfig.serverAddressGlobal = HeroConstants.SERVER_ADDRESS_GLOBAL;
            GameConfig.notFoundServerReportAddress = HeroConstants.NOT_FOUND_SERVER_REPORT_ADDRESS;
            GameConfig.frameworkBackupHost = HeroConstants.FRAMEWORK_BACKUP_HOST;
            GameConfig.frameworkBackupHostTwo = HeroConstants.FRAMEWORK_BACKUP_HOST_TWO;
            GameConfig.frameworkBackupHostValue = HeroConstants.FRAMEWORK_BACKUP_HOST_VALUE;
        }
    }
}
