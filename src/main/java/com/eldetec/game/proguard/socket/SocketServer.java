/*
 * A minimal WebSocket server. start binds a ServerSocket and launches a daemon accept thread,
 * which starts one new thread for each connection. That thread reads the HTTP upgrade request,
 * answers with the computed accept value, registers the client and then reads frames until a close
 * frame or an I/O error. onInit runs on the caller's thread inside start, while onOpen, onMessage,
 * onClosed and onFailure run on the client's own thread. stop closes the listening socket, which
 * ends the accept loop, and then closes every registered client socket.
 */
package com.eldetec.game.proguard.socket;

import android.util.Base64;

import com.obrevo.solid.entity.WebSocketClienEntity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small WebSocket server (RFC 6455, text frames) for LAN players of the WeChat pad. One thread
 * accepts, one thread per client reads; events go to the listener on those threads.
 */
public class SocketServer {
    /**
     * Fixed GUID from the WebSocket handshake standard; it is appended to the client's key before
     * SHA-1 hashing to form the Sec-WebSocket-Accept value.
     */
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final SocketServerListener listener;
    /**
     * Holds clients that finished the handshake. It is a concurrent set because client threads add
     * and remove entries while stop may be iterating. serve calls onFailure only when its own
     * remove succeeds, so a client already removed after a close frame gets no failure callback.
     */
    private final Set<WebSocketClienEntity> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;

    public SocketServer(SocketServerListener listener) {
        this.listener = listener;
    }

    /** Binds on all interfaces (0 = any free port) and returns the bound port. */
    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port);
        // onInit fires only after the bind succeeded and before the accept thread exists, so no
        // client can arrive ahead of it.
        listener.onInit();
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket), "wechat-ws-client").start();
                } catch (IOException e) {
                    // Closing serverSocket in stop makes accept throw, which breaks this loop and
                    // ends the accept thread.
                    break;
                }
            }
        }, "wechat-ws-accept");
        // Daemon, so the accept thread does not keep the process alive; the per-client threads are
        // left non-daemon.
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    public int getPort() {
        // Valid only after start, because serverSocket is null until then.
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        // Client sockets are closed here but not removed from the set. Each client's reading
        // thread then hits an I/O error, and its catch in serve removes the client and reports
        // onFailure.
        for (WebSocketClienEntity client : clients) {
            close(client);
        }
    }

    public boolean send(WebSocketClienEntity entity, String message) {
        try {
            // Opcode 1 marks a text frame, and the text is sent as UTF-8 bytes. A write error
            // gives false instead of an exception.
            entity.writeFrame(1, message.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void close(WebSocketClienEntity entity) {
        try {
            entity.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket socket) {
        WebSocketClienEntity entity = null;
        try {
            InputStream in = socket.getInputStream();
            String key = null;
            String line;
            // Reads header lines up to the blank line that ends the request, keeping the
            // Sec-WebSocket-Key value; the header name is compared case-insensitively. The request
            // line and all other headers are ignored.
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            // Without a key the request is not a WebSocket upgrade, so it gets a 400 response and
            // the connection is closed before any client is registered or reported.
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                socket.close();
                return;
            }
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII));
            String accept = Base64.encodeToString(sha1, Base64.NO_WRAP);
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // The client is registered and onOpen is called only after the 101 response has been
            // flushed, so a send made from onOpen comes after the handshake.
            entity = new WebSocketClienEntity(socket);
            clients.add(entity);
            listener.onOpen(this, entity);
            readFrames(entity, new DataInputStream(in));
        } catch (Exception e) {
            // If the handshake fails, entity is still null, so the socket is closed without any
            // listener call.
            if (entity != null && clients.remove(entity)) {
                listener.onFailure(this, entity, String.valueOf(e.getMessage()), e);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void readFrames(WebSocketClienEntity entity, DataInputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            // Only the low four bits of the first byte are used as the opcode; its top bit (FIN)
            // is checked further down for text messages.
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            int opcode = b0 & 0x0F;
            // The 7-bit length field holds the payload length directly. A value of 126 means a
            // 16-bit length follows, and 127 means a 64-bit length follows. For example, a
            // 300-byte payload arrives as 126 followed by the bytes 0x01 0x2C.
            long len = b1 & 0x7F;
            if (len == 126) {
                len = in.readUnsignedShort();
            } else if (len == 127) {
                len = in.readLong();
            }
            byte[] mask = new byte[4];
            // The four mask bytes are read only when the mask bit is set. Otherwise they stay 0,
            // and the XOR below leaves every payload byte as it is.
            if ((b1 & 0x80) != 0) in.readFully(mask);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // The payload is read in chunks of at most 8192 bytes, so a 20000-byte payload is read
            // as 8192, 8192 and then 3616 bytes.
            for (long remaining = len; remaining > 0; ) {
                int n = (int) Math.min(chunk.length, remaining);
                in.readFully(chunk, 0, n);
                frame.write(chunk, 0, n);
                remaining -= n;
            }
            byte[] payload = frame.toByteArray();
            // i & 3 cycles through the four mask bytes; for example, payload byte 5 is XORed with
            // mask[1].
            for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i & 3];
            if (opcode == 8) {
                // For a close frame, the status code is the first two payload bytes read
                // big-endian, so 0x03 0xE8 gives 1000; with fewer than two bytes, 1005 is used.
                // The rest of the payload is the UTF-8 reason. The server echoes the code back,
                // removes and closes the client, and only then calls onClosed.
                int code = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1005;
                String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
                entity.writeFrame(8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                clients.remove(entity);
                close(entity);
                listener.onClosed(this, entity, code, reason);
                return;
            } else if (opcode == 9) {
                // A ping (opcode 9) is answered with a pong (opcode 10) carrying the same payload.
                entity.writeFrame(10, payload);
            } else if (opcode == 1 || opcode == 0) {
                // Text (1) and continuation (0) payloads build up until a frame has the FIN bit
                // (0x80 of the first byte) set. The whole message is then decoded as UTF-8,
                // delivered, and the buffer is cleared. Other opcodes, such as binary or pong, are
                // read and dropped.
                message.write(payload);
                if ((b0 & 0x80) != 0) {
                    listener.onMessage(entity, this, message.toString("UTF-8"));
                    message.reset();
                }
            }
        }
    }

    /**
     * Reads bytes up to '\n', drops '\r', and turns each byte into one char, which suits ASCII
     * header lines. If the stream ends with nothing read, it throws, which ends serve through its
     * catch. A last line without a newline is still returned.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        if (c == -1 && sb.length() == 0) throw new IOException("connection closed in handshake");
        return sb.toString();
    }
}
