/*
 * Reads and writes values in SharedPreferences, picking the typed getter or setter from the
 * runtime class of the value. Generic values go to a preferences file whose name is decrypted on
 * each call. Role data uses a fixed file name and the passed context. saveRoleInfo writes through
 * TaskExecutor, so a getRoleInfo right after it may still see the old entries. Every method
 * swallows its exceptions.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.RoleInfo;

/**
 * 设备缓存工具类.
 */
public class RoleSpUtils {
    private static final String roleSpName = "u_role_sp_name";

    /**
     * Rewritten with the decrypted file name on every putSpValue and getSpValue call.
     */
    private static String spName;

    public static void putSpValue(Context context, String key, Object object) {
        try {
            spName = CryptoUtils.decrypt(GameConfig.spNameCipher, CryptoUtils.getKey());
            // Supported types are String, Integer, Boolean, Float and Long, and any other type
            // writes nothing. A null value throws inside the try and is swallowed.
            String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences;
            // Uses the application instance from AppContext, not the context parameter.
            sharedPreferences = AppContext.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);


            SharedPreferences.Editor editor = sharedPreferences.edit();
            if ("String".equals(type)) {
                editor.putString(key, (String) object);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) object);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) object);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) object);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) object);
            }
            editor.apply();
        } catch (Exception e) {
        }
    }

    public static Object getSpValue(Context context, String key, Object defaultObject) {
        try {
            spName = CryptoUtils.decrypt(GameConfig.spNameCipher, CryptoUtils.getKey());
            // The default decides which getter runs. If the stored value has another type the
            // getter throws, and the catch falls through to return the default. A null default
            // ends the same way and returns null.
            String type = defaultObject.getClass().getSimpleName();
            SharedPreferences sharedPreferences;

            sharedPreferences = AppContext.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
            
            if ("String".equals(type)) {
                return sharedPreferences.getString(key, (String) defaultObject);
            } else if ("Integer".equals(type)) {
                return sharedPreferences.getInt(key, (Integer) defaultObject);
            } else if ("Boolean".equals(type)) {
                return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
            } else if ("Float".equals(type)) {
                return sharedPreferences.getFloat(key, (Float) defaultObject);
            } else if ("Long".equals(type)) {
                return sharedPreferences.getLong(key, (Long) defaultObject);
            }
        } catch (Exception e) {
        }
        return defaultObject;
    }

    public static RoleInfo getRoleInfo(Context context) {
        SharedPreferences sharedPreferences;
        try {
            sharedPreferences = context.getSharedPreferences(roleSpName, Context.MODE_PRIVATE);

            String roleId = sharedPreferences.getString("roleId", "");
            String serverId = sharedPreferences.getString("serverId", "");
            // Only roleId and serverId are required, and the other fields fall back to empty
            // strings.
            if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
                Log.d("SpUtils", "getRoleSpData: roleId or serverName is empty, roleId = " + roleId + ", serverId = " + serverId);
                return null;
            }
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(roleId);
            roleInfo.setRoleName(sharedPreferences.getString("roleName", ""));
            roleInfo.setServerId(serverId);
            roleInfo.setServerName(sharedPreferences.getString("serverName", ""));
            roleInfo.setRoleLevel(sharedPreferences.getString("roleLevel", ""));
            return roleInfo;
        } catch (Exception e) {
        }
        return null;
    }

    public static void saveRoleInfo(Context context, RoleInfo roleInfo) {
        // Runs off the calling thread. A null roleInfo throws inside the task and nothing is
        // written.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences;
                try {
                    sharedPreferences = context.getSharedPreferences(roleSpName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // A null getter result removes that entry, so a role saved with a null roleId
                    // later reads back as absent and getRoleInfo returns null.
                    editor.putString("roleId", roleInfo.getRoleId());
                    editor.putString("roleName", roleInfo.getRoleName());
                    editor.putString("serverId", roleInfo.getServerId());
                    editor.putString("serverName", roleInfo.getServerName());
                    editor.putString("roleLevel", roleInfo.getRoleLevel());
                    editor.apply();
                } catch (Exception e) {
                }
            }
        });
    }

}
