/*
 * Network change callback for the factor. On every change it clears the cached Wi-Fi name, and it
 * calls factor.getWifiSSID only when the second argument is WIFI.
 */
package com.obrevo.wechat;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkChangeCallback;

public final class NetworkChangeListener implements NetworkChangeCallback {

    public final ObreVoWechatFactor factor;

    public NetworkChangeListener(ObreVoWechatFactor obreVoWechatFactor) {
        this.factor = obreVoWechatFactor;
    }

    @Override
    public final void networkChange(NetworkTypeEnum networkTypeEnum, NetworkTypeEnum networkTypeEnum2) {
        WLLog.d(ObreVoWechatFactor.TAG, "networkChange " + networkTypeEnum + "--" + networkTypeEnum2);
        // Cleared first so that a switch away from Wi-Fi leaves no stale name.
        factor.mWifiSSID = "";
        if (networkTypeEnum2 == NetworkTypeEnum.WIFI) {
            factor.getWifiSSID();
        }
    }
}
