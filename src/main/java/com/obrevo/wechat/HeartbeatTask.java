/*
 * Keep-alive loop on the factor's handler: each run sends "ping" over the current connection mode,
 * then reposts itself 3000 ms later.
 */
package com.obrevo.wechat;

import com.eldetec.game.proguard.wsserver.ClientSession;
import com.eldetec.game.proguard.wsserver.SendMessageTask;
import com.eldetec.game.proguard.wsserver.SocketServerProtocolImpl;
import com.obrevo.utils.WLCGAsyncTask;

public final class HeartbeatTask implements Runnable {

    public final ObreVoWechatFactor factor;

    public HeartbeatTask(ObreVoWechatFactor obreVoWechatFactor) {
        this.factor = obreVoWechatFactor;
    }

    @Override
    public final void run() {
        // Mode 1 pings the local server's client session through WLCGAsyncTask. Mode 4 pings the
        // remote ObrevoWebSocket. Other modes only reschedule.
        int i = factor.userWebSocketType;
        if (i == 1) {
            ClientSession session = ((SocketServerProtocolImpl) factor.mSocketServerProtocol).session;
            if (session != null) {
                WLCGAsyncTask.run(new SendMessageTask(session, "ping"), 100);
            }
        } else if (i == 4) {
            ObrevoWebSocket.getInstances().sendMessage("ping");
        }
        factor.mHandler.postDelayed(this, 3000L);
    }
}
