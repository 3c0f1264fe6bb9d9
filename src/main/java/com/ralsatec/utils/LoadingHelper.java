/*
 * Bundles small static helpers: a cached Android ID lookup, a process-wide enabled flag, an
 * encoder that turns key/value pairs into a Base64 JSON string, and one shared loading dialog.
 * encodeKeyValues collects pairs into a map and hands it to encodeParams, which may pass its
 * output through swapChars. showLoading and dismissLoading work on the same static dialog
 * reference.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.dialog.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 辅助功能类
 */
public class LoadingHelper {

    private static final String logTag = "frameLib.common";
    private static final String androidIdKey = "androidIdSysKey";
    /**
     * Starts true; inside this class only disable writes it, and nothing here sets it back to
     * true.
     */
    private static final AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * The single dialog shared by showLoading and dismissLoading, bound to the activity that last
     * showed it.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Synchronized so concurrent first calls don't race on the preference cache. A stored
     * non-empty value wins; an empty system value is returned but not stored, so the next call
     * asks Settings again.
     */
    public static synchronized String getSysAndroidId(Context context) {
        String androidIdSysKey = (String) RoleSpUtils.getSpValue(context, androidIdKey, "");
        String obtainedValue;
        if (!TextUtils.isEmpty(androidIdSysKey)) {
            Log.d(logTag, "getSysAndroidID..cache: " + androidIdSysKey);
            return androidIdSysKey;
        }
        obtainedValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(obtainedValue)) {
            RoleSpUtils.putSpValue(context, androidIdKey, obtainedValue);
        }
        Log.d(logTag, "getSysAndroidID..normal: " + obtainedValue);
        return obtainedValue;
    }

    public static boolean isEnabled() {
        return enabled.get();
    }

    public static void disable() {
        enabled.set(false);
    }


    /**
     * 按 (i - 1, i) 成对交换字符位置。
     */
    public static char[] swapChars(char[] chars, int... swapIndexes) {
        // Swaps chars[a] and chars[b] for each index pair in place and returns the same array; a
        // trailing unpaired index is ignored. Example: "abcd" with indexes 0,3,1,2 becomes "dbca",
        // then "dcba".
        int a, b;
        char temp;
        for (int i = 1; i < swapIndexes.length; i += 2) {
            a = swapIndexes[i - 1];
            b = swapIndexes[i];
            temp = chars[a];
            chars[a] = chars[b];
            chars[b] = temp;
        }
        return chars;
    }

    /**
     * Copies every entry into a JSON object, throwing NullPointerException on a null key, then
     * Base64-encodes the UTF-8 JSON text with NO_WRAP so the result is a single line.
     */
    public static String encodeParams(Map<String, Object> params) throws JSONException, UnsupportedEncodingException {
        List<String> keys = new ArrayList<String>(params.keySet());
        JSONObject root = new JSONObject();
        Collections.sort(keys);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                throw new NullPointerException("key == null");
            }
            root.put(key, entry.getValue());
        }
        String result = Base64.encodeToString(root.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        if (result.length() >= 0x33) {
            char[] chars = result.toCharArray();
            chars = swapChars(chars);
            result = new String(chars);
        }
        return result;
    }

    /**
     * Reads arguments as key, value, key, value. A pair is dropped if either side is null, keys
     * become strings, a later duplicate key overwrites an earlier one, and an odd last argument is
     * ignored. Example: ("a", 1, "b", null, "c") encodes just {"a":1}.
     */
    public static String encodeKeyValues(Object... keyValues) throws UnsupportedEncodingException, JSONException {
        HashMap hashMap = new HashMap();
        for (int i = 1; i < keyValues.length; i += 2) {
            if (keyValues[i] != null && keyValues[i - 1] != null) {
                hashMap.put(keyValues[i - 1] + "", keyValues[i]);
            }
        }
        return encodeParams(hashMap);
    }

    /**
     * Exceptions from dismiss are printed and swallowed, and the reference is kept for later reuse
     * by showLoading.
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showLoading(Activity activity) {
        try {
            // A new dialog is built when none exists or the last one belongs to another activity.
            // The same activity's dialog is reused, and if it is already visible the call returns
            // without changes.
            if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setOwnerActivity(activity);
            } else {
                if (loadingDialog.isShowing()) {
                    return;
                }
            }
            // Clearing listeners and disabling cancel keeps the dialog up until dismissLoading,
            // whatever a previous caller attached to the reused dialog.
            loadingDialog.setOnCancelListener(null);
            loadingDialog.setOnDismissListener(null);
            loadingDialog.setOnKeyListener(null);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
