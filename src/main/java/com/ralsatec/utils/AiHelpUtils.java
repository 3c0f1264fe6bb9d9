/*
 * Reaches an optional support SDK only through reflection, so the app runs without it. Each entry
 * point loads the class by name and, when the class is absent, does nothing and returns false.
 * Before it shows bot support, it sends device identifiers and configuration ids as user details
 * when no user is logged in. Every failure, including a missing method or a wrong return type, is
 * logged through ErrorUtils and swallowed.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class AiHelpUtils {
    private final static String TAG = "frameLib.aihelp";

    public static Class<?> loadAiHelpClass() {
        Class<?> clz = null;
        try {
            clz = Class.forName("com.hu.plugin.ai.help.AIHelpSdk");
        } catch (ClassNotFoundException cnfe) {
            ErrorUtils.printExceptionInfo(cnfe);
        }
        return clz;
    }

    public static void updateUserInfo(Context ctx) {
        try {
            Log.d(TAG, "updateUserInfo");
            // This runs only when no user is logged in; the device id is then passed to the SDK as
            // the user id.
            if (RalsaTec.getInstance().getUserInfo() == null) {
                String userId = DeviceIdProvider.getInstance(ctx).getDeviceId2();
                JSONObject extra = new JSONObject();
                extra.put("oaid", DeviceIdProvider.getInstance(ctx).getOaid(ctx));
                extra.put("did", userId);
                extra.put("aid", DeviceIdProvider.getInstance(ctx).getAdid(ctx));
                extra.put("pcode", ConfigManager.getInstance().getProductId());
                extra.put("cid", String.valueOf(ConfigManager.getInstance().getChannelId()));

                // String.valueOf of an int is never empty, so in practice only the value 0 is left
                // out.
                String imgId = String.valueOf(ConfigManager.getInstance().getChannelImgId());
                if (!TextUtils.isEmpty(imgId) && !imgId.equals("0")) {
                    extra.put("imgId", imgId);
                }

                Class<?> aihelpClz = loadAiHelpClass();
                if (null != aihelpClz) {
                    Method method = aihelpClz.getDeclaredMethod("updateUserInfo", String.class, JSONObject.class);
                    method.invoke(null, userId, extra);
                }
            }
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }
    }

    public static boolean showBotSupport(Context ctx) {
        updateUserInfo(ctx);
        boolean flag = false;
        try {
            Log.d(TAG, "showBotSupport");
            Class<?> aihelpClz = loadAiHelpClass();
            if (null != aihelpClz) {
                Method method = aihelpClz.getDeclaredMethod("showBotSupport");
                // A null result throws while unboxing; the catch handles it and the method returns
                // false.
                flag = (Boolean) method.invoke(null);
            }
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }
        return flag;
    }

    /**
     * Unlike showBotSupport, this does not send user details first.
     */
    public static boolean showManualSupport() {
        boolean flag = false;
        try {
            Log.d(TAG, "showManualSupport");
            Class<?> aihelpClz = loadAiHelpClass();
            if (null != aihelpClz) {
                Method method = aihelpClz.getDeclaredMethod("showManualSupport");
                flag = (Boolean) method.invoke(null);
            }
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }

        return flag;
    }
}
