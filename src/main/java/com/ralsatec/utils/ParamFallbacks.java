/*
 * Fills in role and server fields before they are used. The withDefault methods replace missing
 * values with fixed defaults. The two resolve methods choose between a caller value and the value
 * held in ConfigManager. applyRoleDefaults runs all seven withDefault methods over a RoleInfo in
 * place.
 */
package com.ralsatec.utils;

import android.text.TextUtils;

import com.ralsatec.bean.RoleInfo;

public class ParamFallbacks {
    private static final String DEFAULT_ROLE_BALANCE = "0";
    private static final String DEFAULT_ROLE_ID = "1";
    private static final String DEFAULT_ROLE_LEVEL = "0";
    private static final String DEFAULT_ROLE_NAME = "noRoleName";
    private static final String DEFAULT_SERVER_ID = "10000";
    private static final String DEFAULT_SERVER_NAME = "noServer";
    private static final String DEFAULT_VIP_LEVEL = "0";

    /**
     * If one side is empty the other is returned unchanged, so when both are empty the caller
     * value (possibly null) comes back.
     */
    public static String resolveProductId(String value) {
        String configProductId = ConfigManager.getInstance().getProductId();
        if (TextUtils.isEmpty(configProductId)) {
            return value;
        } else if (TextUtils.isEmpty(value)) {
            return configProductId;
        }

        // When both values are non-empty, the configured one wins for any channel id except
        // GameConfig.valueIntN, where the caller value wins. Example: config "p1" and caller "p2"
        // give "p1" unless the channel id equals valueIntN.
        return ConfigManager.getInstance().getChannelId() != GameConfig.valueIntN ? configProductId : value;
    }

    public static String resolveServerName(String value) {
        String configSvrName = ConfigManager.getInstance().getServerName();
        if (TextUtils.isEmpty(configSvrName)) {
            return value;
        } else if (TextUtils.isEmpty(value)) {
            return configSvrName;
        }

        // Uses the same precedence as resolveProductId, applied to the server name.
        return ConfigManager.getInstance().getChannelId() != GameConfig.valueIntN ? configSvrName : value;
    }

    /**
     * Null, empty and the text "null" in any letter case all count as missing; "NULL" returns "0".
     * The six methods below follow the same rule, each with its own default.
     */
    public static String withDefaultRoleBalance(String value) {
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
            return value;
        }
        return DEFAULT_ROLE_BALANCE;
    }

    public static String withDefaultRoleId(String value) {
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
            return value;
        }
        return DEFAULT_ROLE_ID;
    }

    public static String withDefaultRoleLevel(String value) {
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
            return value;
        }
        return DEFAULT_ROLE_LEVEL;
    }

    public static String withDefaultRoleName(String value) {
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
            return value;
        }
        return DEFAULT_ROLE_NAME;
    }

    public static String withDefaultServerId(String value) {
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
            return value;
        }
        return DEFAULT_SERVER_ID;
    }

    public static String withDefaultServerName(String value) {
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
            return value;
        }
        return DEFAULT_SERVER_NAME;
    }

    public static String withDefaultVipLevel(String value) {
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
            return value;
        }
        return DEFAULT_VIP_LEVEL;
    }

    /**
     * Changes the given object in place and ignores null; each field is read and written back, so
     * values already present stay as they are.
     */
    public static void applyRoleDefaults(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }

        roleInfo.setServerId(withDefaultServerId(roleInfo.getServerId()));
        roleInfo.setServerName(withDefaultServerName(roleInfo.getServerName()));
        roleInfo.setRoleName(withDefaultRoleName(roleInfo.getRoleName()));
        roleInfo.setRoleId(withDefaultRoleId(roleInfo.getRoleId()));
        roleInfo.setRoleBalance(withDefaultRoleBalance(roleInfo.getRoleBalance()));
        roleInfo.setVipLevel(withDefaultVipLevel(roleInfo.getVipLevel()));
        roleInfo.setRoleLevel(withDefaultRoleLevel(roleInfo.getRoleLevel()));
    }
}
