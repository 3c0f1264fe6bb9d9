/*
 * Handles the result of starting the local WebSocket server and sets the factor's connection mode.
 * Mode 1 is local, using the server's addresses and port. Mode 4 is remote, chosen when no address
 * is found or startup fails.
 */
package com.obrevo.wechat;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.log.WLLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.List;

public final class ServerStartListener {

    public final ObreVoWechatFactor factor;

    public ServerStartListener(ObreVoWechatFactor obreVoWechatFactor) {
        this.factor = obreVoWechatFactor;
    }

    public final void onStartSuccess(List<InetAddress> list, int i) {
        WLLog.d(ObreVoWechatFactor.TAG, "start [" + i + "] success");
        StringBuffer sb = new StringBuffer("start WebSocketServer success");
        // A later address of the same family overwrites an earlier one. A family missing from the
        // list keeps the value the factor already held.
        for (InetAddress inetAddress : list) {
            if (inetAddress instanceof Inet4Address) {
                factor.ipv4 = inetAddress;
            } else if (inetAddress instanceof Inet6Address) {
                factor.ipv6 = inetAddress;
            }
        }
        // For example, one Inet4Address with port 8080 gives mode 1 and port 8080. An empty list
        // with both fields already null gives mode 4 and leaves port unchanged.
        if (factor.ipv4 == null && factor.ipv6 == null) {
            factor.userWebSocketType = 4;
            sb.append("--WEBSOCKET_REMOTE");
        } else {
            factor.userWebSocketType = 1;
            factor.port = i;
            sb.append("--WEBSOCKET_LOCAL");
        }
        factor.mWLCGTimeLogger.addSplit(sb.toString(), true);
    }

    public final void onStartFailure(String str, Throwable th) {
        WLLog.e(ObreVoWechatFactor.TAG, "start WebSocketServer fail:" + str, th);
        factor.mWLCGTimeLogger.addSplit("start WebSocketServer fail:" + str + "," + WLCGCommonUtils.getStackFromException(th), true);
        // On failure the addresses are cleared and port is set to -1.
        factor.userWebSocketType = 4;
        factor.ipv4 = null;
        factor.ipv6 = null;
        factor.port = -1;
    }
}
