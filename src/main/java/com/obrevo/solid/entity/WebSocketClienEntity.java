package com.obrevo.solid.entity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One client connected to the local WebSocket server (a LAN player of the WeChat pad).
 */
public class WebSocketClienEntity {
    public final Socket socket;
    private final OutputStream out;

    public WebSocketClienEntity(Socket socket) throws IOException {
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    /** Writes one unmasked frame (server to client frames carry no mask). */
    public synchronized void writeFrame(int opcode, byte[] payload) throws IOException {
        int len = payload.length;
        out.write(0x80 | opcode);
        if (len < 126) {
            out.write(len);
        } else if (len < 65536) {
            out.write(126);
            out.write(len >>> 8);
            out.write(len);
        } else {
            out.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) ((long) len >>> shift));
            }
        }
        out.write(payload);
        out.flush();
    }

    @Override
    public String toString() {
        return "client[" + socket.getRemoteSocketAddress() + "]";
    }
}
