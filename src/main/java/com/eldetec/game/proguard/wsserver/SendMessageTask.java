package com.eldetec.game.proguard.wsserver;

/**
 * Sends one text frame to a session of the local server.
 */
public final class SendMessageTask implements Runnable {
    public final ClientSession session;
    public final String message;

    public SendMessageTask(ClientSession session, String message) {
        this.session = session;
        this.message = message;
    }

    @Override
    public void run() {
        session.server.send(session.entity, message);
    }
}
