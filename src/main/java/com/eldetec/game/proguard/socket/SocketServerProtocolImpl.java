/*
 * Creates a new SocketServer on each start. On success it stores the server and reports the bound
 * port and the device's LAN addresses to the ServerStartListener; on failure it reports the
 * IOException's message. stop shuts down the stored server.
 */
package com.eldetec.game.proguard.socket;

import com.obrevo.wechat.ServerStartListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocketServerProtocolImpl implements SocketServerProtocol {

    /** The running server, null until start succeeds. */
    public SocketServer socketServer;

    @Override
    public void start(int port, SocketServerListener listener, ServerStartListener startListener) {
        SocketServer server = new SocketServer(listener);
        try {
            int bound = server.start(port);
            // The server is stored only after the bind succeeded, so a failed start leaves the
            // field unchanged.
            socketServer = server;
            startListener.onStartSuccess(lanAddresses(), bound);
        } catch (IOException e) {
            startListener.onStartFailure(e.getMessage(), e);
        }
    }

    @Override
    public void stop() {
        if (socketServer != null) {
            socketServer.stop();
            // The field is cleared after stopping, so a second stop does nothing.
            socketServer = null;
        }
    }

    /** The device's non-loopback addresses, where LAN players can reach the server. */
    static List<InetAddress> lanAddresses() {
        // Skips interfaces that are down or loopback, and addresses that are loopback or
        // link-local; IPv4 addresses are kept, and others only if they are not multicast. Any
        // error while listing ends the scan and returns what was collected so far, which may be an
        // empty list.
        List<InetAddress> list = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()
                            && (address instanceof Inet4Address || !address.isMulticastAddress())) {
                        list.add(address);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }
}
