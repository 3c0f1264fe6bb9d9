/*
 * These Robolectric tests run the pad's WebSocket client against a MockWebServer that upgrades one
 * request to a WebSocket. The first test drives ObrevoWebSocket directly. Its callbacks append
 * tags to a thread-safe list, which the test polls with waitUntil while OkHttp threads write to
 * it. The second test starts ObreVoWechatFactor on a port held open by a ServerSocket. It then
 * checks that stop() makes the proxy see a close handshake.
 */
package com.obrevo.wechat;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.obrevo.solid.callback.IObrevoSocketCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** J15 (remote mode): the pad's WebSocket connects on loopback, sends, receives, and reports the proxy going away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObrevoWebSocketTest {

    @Test
    public void padTalksToTheProxyOnLoopback() throws Exception {
        // CopyOnWriteArrayList, because the proxy's listener adds from a server thread while the
        // test thread reads.
        List<String> atProxy = new CopyOnWriteArrayList<>();
        MockWebServer proxy = new MockWebServer();
        // The proxy's handler answers each text with "match:" plus that text, then closes with the
        // normal code 1000. So one ping yields exactly one reply followed by a close.
        proxy.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                atProxy.add(text);
                webSocket.send("match:" + text);
                webSocket.close(1000, "bye");
            }
        }));
        proxy.start();

        // The order of tags matters: the final get(0) checks that the connect callback came before
        // any message or close.
        List<String> events = new CopyOnWriteArrayList<>();
        ObrevoWebSocket socket = new ObrevoWebSocket().setIObrevoSocketCallback(new IObrevoSocketCallback() {
            @Override
            public void onObrevoSocketReceiver(String message) {
                events.add("message " + message);
            }

            @Override
            public void onObrevoSocketConnect() {
                // the factor's heartbeat and user index run on the main thread
                events.add(Looper.myLooper() == Looper.getMainLooper() ? "connect" : "connect off the main thread");
            }

            @Override
            public void onObrevoSocketClose() {
                events.add("close");
            }

            @Override
            public void onObrevoSocketFailure() {
                events.add("failure");
            }
        });
        socket.connectWebSocket(proxy.url("/ws-proxy-pair").toString().replace("http", "ws"));
        // sendMessage is only called once isLive reports true; its boolean result is asserted.
        waitUntil("socket live", 20, socket::isLive);
        assertTrue(socket.sendMessage("ping"));

        // Both conditions are needed: the reply must have arrived and the proxy's close must have
        // reached the client, turning isLive false.
        waitUntil("ping answered and socket closed", 20, () -> events.contains("message match:ping") && !socket.isLive());
        assertEquals("ping", atProxy.get(0));
        assertEquals("connect", events.get(0));
        proxy.shutdown();
    }

    @Test
    public void stoppedPadClosesItsProxyConnection() throws Exception {
        List<String> atProxy = new CopyOnWriteArrayList<>();
        // Counted down by the proxy's onClosing once it has answered the pad's close.
        CountDownLatch closed = new CountDownLatch(1);
        MockWebServer proxy = new MockWebServer();
        proxy.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                atProxy.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Echoing the same code and reason completes the close handshake from the proxy's
                // side.
                webSocket.close(code, reason);
                closed.countDown();
            }
        }));
        proxy.start();
        // the local server's port is taken, so the pad joins the proxy
        try (ServerSocket taken = new ServerSocket(0)) {
            ObreVoWechatFactor factor = new ObreVoWechatFactor(RuntimeEnvironment.getApplication(),
                    proxy.url("/ws-proxy").toString().replace("http", "ws"));
            factor.start(taken.getLocalPort());
            // Any text at the proxy shows the pad connected there and sent its match message.
            waitUntil("match sent", 20, () -> !atProxy.isEmpty());
            factor.stop();
            // await returns false if no close arrives within 5 seconds, failing the assertion.
            assertTrue("the proxy sees the pad close", closed.await(5, TimeUnit.SECONDS));
        }
        proxy.shutdown();
    }
}
