/*
 * Wraps one server.send call in a Runnable so a text message can be sent to a client from another
 * thread or executor. The true/false result of send is dropped.
 */
package com.eldetec.game.proguard.socket;

import com.obrevo.solid.entity.WebSocketClienEntity;

/**
 * Sends one text frame to a client of the local server.
 */
public final class SendMessageTask implements Runnable {
    public final WebSocketClienEntity entity;
    public final SocketServer server;
    public final String message;

    public SendMessageTask(WebSocketClienEntity entity, SocketServer server, String message) {
        this.entity = entity;
        this.server = server;
        this.message = message;
    }

    @Override
    public void run() {
        server.send(entity, message);
    }
}
