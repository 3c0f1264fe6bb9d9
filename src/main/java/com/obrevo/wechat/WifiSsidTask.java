/*
 * Reads the current Wi-Fi SSID and stores it URL-encoded in factor.mWifiSSID. "<unknown ssid>" is
 * used when the context, the service, the connection info or the SSID is missing or empty.
 */
package com.obrevo.wechat;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.log.WLLog;

import java.net.URLEncoder;

public final class WifiSsidTask implements Runnable {

    public final ObreVoWechatFactor factor;

    public WifiSsidTask(ObreVoWechatFactor obreVoWechatFactor) {
        this.factor = obreVoWechatFactor;
    }

    @Override
    public final void run() {
        String string;
        WifiManager wifiManager;
        WifiInfo connectionInfo;
        WLLog.d(ObreVoWechatFactor.TAG, "getWifiSSID");
        Context context = factor.mContext;
        // Any null step in this chain sets the string to null, which the empty check below then
        // replaces.
        if (context == null || (wifiManager = (WifiManager) context.getSystemService("wifi")) == null || (connectionInfo = wifiManager.getConnectionInfo()) == null || (string = connectionInfo.getSSID()) == null) {
            string = null;
        }
        if (TextUtils.isEmpty(string)) {
            string = "<unknown ssid>";
        }
        try {
            // URLEncoder turns spaces into "+", which the replace turns into %20; for example, "My
            // Net" becomes "My%20Net".
            factor.mWifiSSID = URLEncoder.encode(string, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding throws, encryptByAES is tried instead, and an empty string is stored if
            // that also throws.
            try {
                factor.mWifiSSID = WLCGSignUtils.encryptByAES(string, "AES_KEY_PLACEHOLDER", 8, 0);
            } catch (Exception e2) {
                factor.mWifiSSID = "";
            }
        }
    }
}
