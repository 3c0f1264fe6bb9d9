/*
 * Runnable that hands a received message string, unchanged, to the socket's callback through
 * onObrevoSocketReceiver. The callback is looked up when the task runs, and the call is skipped if
 * it is null.
 */
package com.eldetec.game.proguard.socket;

import com.obrevo.wechat.ObrevoWebSocket;

/**
 * 消息监听
 */
public final class ReceiverTask implements Runnable {

    public final ObrevoWebSocket socket;
    public final String message;

    public ReceiverTask(ObrevoWebSocket socket, String message) {
        this.socket = socket;
        this.message = message;
    }

    @Override
    public final void run() {
        if (socket.mIObrevoSocketCallback != null) {
            socket.mIObrevoSocketCallback.onObrevoSocketReceiver(message);
        }
    }

}
