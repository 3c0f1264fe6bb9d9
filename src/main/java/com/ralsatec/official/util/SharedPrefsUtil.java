package com.ralsatec.official.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsatec.official.data.RoleInfo3;

import org.json.JSONObject;

/**
 * Helpers over the "ralsatec" prefs file, synchronized on the class. Failures are logged and
 * return the default, null or false.
 */
public class SharedPrefsUtil {

    public static synchronized int getInt2(Context context, String key, int defValue) {
        try {
            return getPrefs(context).getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public static synchronized boolean putInt2(Context context, String key, int value) {
        try {
            return getPrefs(context).edit().putInt(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ralsatec", Context.MODE_PRIVATE);
    }

    /**
     * Values are encrypted using their own key name, so a value reads back only under the key it
     * was written with. Any exception yields null.
     */
    public static synchronized String getString2(Context context, String key) {
        try {
            String v = getPrefs(context).getString(key, null);
            return v == null ? null : CipherUtil.decrypt(v, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null value removes the key. The method returns false when there is nothing to remove or on
     * any exception. commit writes synchronously and reports success.
     */
    public static synchronized boolean putString2(Context context, String key, String value) {
        try {
            SharedPreferences prefs = getPrefs(context);
            if (value != null)
                return prefs.edit().putString(key, CipherUtil.encrypt(value, key)).commit();
            else if (prefs.contains(key))
                return prefs.edit().remove(key).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Whether the app already asked the user for this permission once. */
    public static boolean isPermissionRequested(Context context, String permission) {
        return getPrefs(context).getBoolean("perm_" + permission, false);
    }

    public static void markPermissionRequested(Context context, String permission, boolean requested) {
        getPrefs(context).edit().putBoolean("perm_" + permission, requested).apply();
    }

    public static synchronized String getString2(Context context, String key, String defValue) {
        String v = getString2(context, key);
        return v == null ? defValue : v;
    }

    /** Whether the gift limits stored here belong to this user (the last one who claimed). */
    public static boolean checkUid(Context context, String uid) {
        return uid != null && uid.equals(getString2(context, "gift_uid"));
    }

    /** When this user last claimed a gift (ms; 0 = never). */
    public static long getLastTime(Context context) {
        return getPrefs(context).getLong("gift_last_time", 0);
    }

    /** The signed-in user and the game role the player is in (as the game reported it), as the JSON the SDK's pages take. */
    public static String getRoleInfo(Context context) {
        RoleInfo3 role = Constants.userInfoHolder;
        SessionManager session = SessionManager.getInstance(context);
        try {
            JSONObject json = new JSONObject().put("uid", session.getUid()).put("loginName", session.getLoginName())
                    .put("phone", session.getPhone()).put("gameId", Constants.gameId).put("productId", Utils.getProductId(context));
            if (role == null) return json.toString();
            return json.put("roleId", role.getRoleId()).put("roleName", role.getRoleName())
                    .put("serverId", role.getServerId()).put("serverName", role.getServerName()).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
