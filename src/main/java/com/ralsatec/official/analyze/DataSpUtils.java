/*
 * Reads session and device identifiers for data reporting from the private ultradata
 * SharedPreferences file; each getter opens the file through getSharedPreferences and returns a
 * default when the key is absent.
 */
package com.ralsatec.official.analyze;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ Description ：SDK数据上报缓存
 */

public class DataSpUtils {

    /**
     * Preference keys read by the getters below.
     */
    public static final String T_SESSION_ID = "t_session_id";
    public static final String T_U_SESSION_ID = "t_u_session_id";
    public static final String T_C_SESSION_ID = "t_c_session_id";
    public static final String N_DEVICE_ID = "n_device_id";


    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("ultradata", Context.MODE_PRIVATE);
    }

    /**
     * 获取 t_session_id
     */
    public static String getTSessionId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Empty string when no session id is stored.
        return sharedPreferences.getString(T_SESSION_ID, "");
    }


    /**
     * 获取 t_u_session_id
     */
    public static String getTUSessionId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Defaults to "0" rather than empty, as does t_c_session_id.
        return sharedPreferences.getString(T_U_SESSION_ID, "0");
    }


    /**
     * 从SP中获取 t_c_session_id
     */
    public static String getTCSessionId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(T_C_SESSION_ID, "0");
    }


    /**
     * 设备ID
     */
    public static String getDataDeviceId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Empty string when no device id has been stored.
        return sharedPreferences.getString(N_DEVICE_ID, "");
    }
}
