/*
 * Wraps the parent's start so a listener of its own sits between the server and the caller's
 * listener. Each event is forwarded unchanged, and on the way the latest opened client is kept in
 * session. It is set before onOpen is forwarded and cleared before onClosed or onFailure is
 * forwarded.
 */
package com.eldetec.game.proguard.wsserver;

import com.eldetec.game.proguard.socket.SocketServer;
import com.eldetec.game.proguard.socket.SocketServerListener;
import com.obrevo.solid.entity.WebSocketClienEntity;
import com.obrevo.wechat.ServerStartListener;

/**
 * The same server protocol that also keeps the latest open client as a session (for the
 * heartbeat); it passes every event on to the given listener.
 */
public class SocketServerProtocolImpl extends com.eldetec.game.proguard.socket.SocketServerProtocolImpl {

    /**
     * Volatile because server callbacks write it while other threads may read it; it is null
     * before any client opens and after that client closes or fails.
     */
    public volatile ClientSession session;

    @Override
    public void start(int port, SocketServerListener listener, ServerStartListener startListener) {
        super.start(port, new SocketServerListener() {
            @Override
            public void onInit() {
                listener.onInit();
            }

            @Override
            public void onMessage(WebSocketClienEntity entity, SocketServer server, String msg) {
                listener.onMessage(entity, server, msg);
            }

            @Override
            public void onClosed(SocketServer server, WebSocketClienEntity entity, int code, String reason) {
                drop(entity);
                listener.onClosed(server, entity, code, reason);
            }

            @Override
            public void onFailure(SocketServer server, WebSocketClienEntity entity, String msg, Throwable t) {
                drop(entity);
                listener.onFailure(server, entity, msg, t);
            }

            @Override
            public void onOpen(SocketServer server, WebSocketClienEntity entity) {
                // Set before forwarding, so the listener already sees the new session.
                session = new ClientSession(server, entity);
                listener.onOpen(server, entity);
            }
        }, startListener);
    }

    private void drop(WebSocketClienEntity entity) {
        ClientSession current = session;
        // The entity is compared by reference, so a late close of an older client leaves a newer
        // session in place.
        if (current != null && current.entity == entity) {
            session = null;
        }
    }
}
