/*
 * Runnable that, when run, calls onObrevoSocketFailure on the socket's callback if one is set. The
 * callback is read at run time, not when the task is built.
 */
package com.eldetec.game.proguard.socket;

import com.obrevo.wechat.ObrevoWebSocket;

public final class FailureTask implements Runnable {

    public final ObrevoWebSocket socket;

    public FailureTask(ObrevoWebSocket socket) {
        this.socket = socket;
    }

    @Override
    public final void run() {
        if (socket.mIObrevoSocketCallback != null) {
            socket.mIObrevoSocketCallback.onObrevoSocketFailure();
        }
    }

}
