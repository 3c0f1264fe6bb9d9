/*
 * Handles ObrevoWebSocket events for the factor. Messages go to handleWechatClientMsg, and a
 * connect clears handler tasks and sends a match message. Close or failure marks the factor
 * disconnected, and a failure also reconnects at most once per 5000 ms.
 */
package com.obrevo.wechat;

import com.obrevo.solid.callback.IObrevoSocketCallback;
import com.obrevo.solid.entity._enum.UserIndexEnum;
import com.obrevo.utils.log.WLLog;

public final class SocketCallback implements IObrevoSocketCallback {

    public final ObreVoWechatFactor factor;

    public SocketCallback(ObreVoWechatFactor obreVoWechatFactor) {
        this.factor = obreVoWechatFactor;
    }

    @Override
    public final void onObrevoSocketReceiver(String str) {
        factor.handleWechatClientMsg(str);
    }

    @Override
    public final void onObrevoSocketConnect() {
        // Every pending task is removed before checkWechatHearbet runs, so tasks posted earlier do
        // not run alongside what it schedules.
        factor.mHandler.removeCallbacksAndMessages(null);
        factor.checkWechatHearbet();
        Integer index = UserIndexEnum.genUserIndex(factor.mUsedUserIndexValue);
        if (index != null) {
            factor.addUseUserIndex(index, 4);
        }
        // The match message is sent even when no index was generated, in which case index is null.
        ObrevoWebSocket.getInstances().sendMessage(factor.createSendMatchMsg(index));
    }

    @Override
    public final void onObrevoSocketClose() {
        factor.webSocketDisConnect();
        factor.mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onObrevoSocketFailure() {
        factor.mHandler.removeCallbacksAndMessages(null);
        long curTime = System.currentTimeMillis();
        factor.webSocketDisConnect();
        // For example, a failure 3000 ms after the last reconnect only disconnects. One 6000 ms
        // after it reconnects and records the new time. The address has "/ws-proxy" removed and
        // "/ws-proxy-pair" appended.
        if (curTime - factor.mReconnectTime > 5000) {
            WLLog.i("DEV", "onObrevoSocketFailure reconnect...");
            factor.mReconnectTime = curTime;
            ObrevoWebSocket.getInstances().setIObrevoSocketCallback(factor.mIObrevoSocketCallback).connectWebSocket(factor.mProxyAddr.replace("/ws-proxy", "") + "/ws-proxy-pair");
        }
    }
}
