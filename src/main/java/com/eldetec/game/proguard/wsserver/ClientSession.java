package com.eldetec.game.proguard.wsserver;

import com.eldetec.game.proguard.socket.SocketServer;
import com.obrevo.solid.entity.WebSocketClienEntity;

/**
 * The latest client of the local server, with the server it is reached through.
 */
public final class ClientSession {
    public final SocketServer server;
    public final WebSocketClienEntity entity;

    public ClientSession(SocketServer server, WebSocketClienEntity entity) {
        this.server = server;
        this.entity = entity;
    }
}
