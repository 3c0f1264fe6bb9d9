/*
 * Delivers an OAID string to a listener. It gives an empty string when the OAID library did not
 * initialize, on devices matched by isVivo below API level 28, or on any throwable. Otherwise a
 * valid value cached in SpUtils under SHARED_PREFERENCES_KEY_OAID is returned directly, and a
 * missing or invalid one is passed to OaidManager.requestOaid along with the same listener.
 */
package com.hu.plugin.oaid;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IResultListener;

public class Utils {

    public static final int OAID_MIN_SDK_VERSION = 23;
    public static final String SHARED_PREFERENCES_KEY_OAID = "hu_oaid";

    public static void getOaid(final Context context, final IResultListener mResultListener) {
        Log.d("plugin.oaid270", "Utils...getOaid 01");
        try {
            // Checked first so that no preference read and no OaidManager call happens while the
            // library is not ready; with a null listener the result is simply dropped.
            if (!PluginUtils.getInstance().isInitOaidLibSuccess()) {
                if (null != mResultListener) {
                    mResultListener.onRet("");
                }
                return;
            }

            final int currentVersionCode = Build.VERSION.SDK_INT;
            if (isVivo() && currentVersionCode < 28) { //vivo < 9.0不能获取OAID
                Log.d("plugin.oaid270", "v_i_v_o phone and version < 9.0 getOaid return empty string");
                if (null != mResultListener) {
                    mResultListener.onRet("");
                }
                return;
            }

            Log.d("plugin.oaid270", "Utils...getOaid 02");
            // The default "" makes SpUtils call getString; if that read fails, SpUtils returns
            // null, and that null is what isValidOaid receives.
            String oaid = (String) SpUtils.getSpData(context, Utils.SHARED_PREFERENCES_KEY_OAID, "");
            if (OaidManager.getInstance().isValidOaid(oaid)) {
                Log.d("plugin.oaid270", "Utils...getOaid 02 OAID =>" + oaid);
                if (null != mResultListener) {
                    mResultListener.onRet(oaid);
                }
            } else {
                Log.d("plugin.oaid270", "Utils...getOaid 03");
                OaidManager.getInstance().requestOaid(context, mResultListener);
            }
        } catch (Throwable e) {
            Log.d("plugin.oaid270", "Utils...getOaid 04 Exception: " + e.getMessage());
            if (null != mResultListener) {
                mResultListener.onRet("");
            }
        }
        Log.d("plugin.oaid270", "Utils...getOaid 05");
    }

    private static boolean isVivo() {
        return Build.BRAND.equalsIgnoreCase("vivo") || Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }
}
