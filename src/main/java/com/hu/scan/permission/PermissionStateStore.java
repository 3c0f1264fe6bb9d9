/*
 * Keeps a map from names to booleans as one JSON string under KEY_STATE in a private preferences
 * file. saveState reads the whole object, sets one entry and writes it back with apply. isGranted
 * returns that entry and defaults to false. Any parse or write error is printed and then ignored.
 */
package com.hu.scan.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

public class PermissionStateStore {

    private static final String PREFS_NAME = "permission_state_sp";
    private static final String KEY_STATE = "permission_state";

    private static String readState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); //仅app自身访问
        return sharedPreferences.getString(KEY_STATE, "");
    }

    public static void saveState(Context context, String name, boolean value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            JSONObject jsonObject;
            // Empty or missing state starts a fresh object, so after saveState(ctx, CAMERA, true)
            // the stored string is {"android.permission.CAMERA":true}.
            if (TextUtils.isEmpty(readState(context))) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(readState(context));
            }
            jsonObject.put(name, value);
            editor.putString(KEY_STATE, jsonObject.toString());
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isGranted(Context context, String key) {
        try {
            String s = readState(context);
            if (TextUtils.isEmpty(s)) {
                return false;
            } else {
                JSONObject jsonObject = new JSONObject(s);
                // Only a stored true gives true; absent keys, empty state and unparsable JSON all
                // give false.
                return jsonObject.optBoolean(key, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
