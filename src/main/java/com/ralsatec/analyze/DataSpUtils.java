/*
 * Reads session and device identifiers kept as strings in one private SharedPreferences file.
 * Every getter opens that same file through getSharedPreferences and returns a fixed default when
 * its key is absent, and nothing in this class writes those keys.
 */
package com.ralsatec.analyze;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSpUtils {
    private static final String SHARED_PREF_EDITS_FILE = "ultradata";
    public static final String T_SESSION_ID = "t_session_id";
    public static final String T_C_SESSION_ID = "t_c_session_id";
    public static final String T_U_SESSION_ID = "t_u_session_id";
    public static final String N_DEVICE_ID = "n_device_id";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF_EDITS_FILE,
                Context.MODE_PRIVATE);
    }

    public static String getTSessionId(Context context) {
        return getSharedPreferences(context).getString(T_SESSION_ID, "");
    }

    public static String getTCSessionId(Context context) {
        // Unlike getTSessionId, an unset value comes back as "0" rather than an empty string;
        // getTUSessionId below behaves the same way, so callers should compare the two kinds of id
        // against different defaults.
        return getSharedPreferences(context).getString(T_C_SESSION_ID, "0");
    }
    public static String getTUSessionId(Context context) {
        return getSharedPreferences(context).getString(T_U_SESSION_ID, "0");
    }
    public static String getDataDeviceId(Context context) {
        return getSharedPreferences(context).getString(N_DEVICE_ID, "");
    }
}
