package com.eldetec.game.proguard.socket;

import com.obrevo.wechat.ServerStartListener;

/**
 * Starts and stops the local WebSocket server of the WeChat pad.
 */
public interface SocketServerProtocol {
    void start(int port, SocketServerListener listener, ServerStartListener startListener);

    void stop();
}
