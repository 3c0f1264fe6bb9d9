/*
 * Callbacks that SocketServer makes about its own start and its clients. All of them except onInit
 * run on the connection's own thread, so an implementation that serves several clients can receive
 * calls at the same time.
 */
package com.eldetec.game.proguard.socket;

import com.obrevo.solid.entity.WebSocketClienEntity;

public interface SocketServerListener {
    void onInit();

    void onMessage(WebSocketClienEntity entity, SocketServer server, String msg);

    void onClosed(SocketServer server, WebSocketClienEntity entity, int code, String reason);

    void onFailure(SocketServer server, WebSocketClienEntity entity, String msg, Throwable t);

    void onOpen(SocketServer server, WebSocketClienEntity entity);
}
