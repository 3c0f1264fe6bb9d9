/*
 * This test starts ObreVoWechatFactor's local server with a null proxy URL and connects OkHttp
 * WebSocket clients to it on loopback. Each client's listener puts every text it gets into its own
 * BlockingQueue. The first text is parsed as JSON for its userIndex. The app-message and
 * disconnect callbacks feed two more queues, polled with 5-second timeouts. The factor's fields
 * mUsedUserIndexValue and WebSocketClienEntityMap are read directly to check the index
 * bookkeeping.
 */
package com.obrevo.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.eldetec.game.proguard.socket.SocketServerProtocolImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * LAN players join the local server on loopback: each gets its own user index in the match
 * message, their messages reach the app, and a closed player's index is freed.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLocalServerTest {

    @Test
    public void playersGetIndexesAndMessagesAndFreeThemOnClose() throws Exception {
        BlockingQueue<String> appMessages = new LinkedBlockingQueue<>();
        BlockingQueue<Integer> disconnected = new LinkedBlockingQueue<>();
        ObreVoWechatFactor factor = new ObreVoWechatFactor(RuntimeEnvironment.getApplication(), null);
        // Both callbacks are set before start(0), so messages and disconnects from the first
        // client are captured.
        factor.setCallbacks(appMessages::add, (index, avatar, nick) -> disconnected.add(index));
        factor.start(0);
        // Port 0 let the system choose a free port, so the real one is read back from the server
        // object.
        int port = ((SocketServerProtocolImpl) factor.mSocketServerProtocol).socketServer.getPort();

        OkHttpClient client = new OkHttpClient();
        BlockingQueue<String> first = new LinkedBlockingQueue<>();
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        WebSocket ws1 = connect(client, port, first);
        // The first text a client gets carries its index: 0 for the first player, 1 for the
        // second.
        assertEquals(0, new JSONObject(first.poll(5, TimeUnit.SECONDS)).getInt("userIndex"));
        WebSocket ws2 = connect(client, port, second);
        assertEquals(1, new JSONObject(second.poll(5, TimeUnit.SECONDS)).getInt("userIndex"));

        ws2.send("{\"key\":\"A\",\"nick\":\"p2\"}");
        // The player's raw text reaches the app callback unchanged.
        assertEquals("{\"key\":\"A\",\"nick\":\"p2\"}", appMessages.poll(5, TimeUnit.SECONDS));

        ws1.close(1000, "bye");
        // Closing the first player reports its index, 0, through the disconnect callback.
        assertEquals(Integer.valueOf(0), disconnected.poll(5, TimeUnit.SECONDS));
        // The counter is still 2 after index 0 is freed, so it does not track how many indexes are
        // currently in use.
        assertEquals(2, factor.mUsedUserIndexValue);
        BlockingQueue<String> third = new LinkedBlockingQueue<>();
        connect(client, port, third);
        // The freed index 0 is handed out again while index 1 stays mapped to the second player.
        assertEquals(0, new JSONObject(third.poll(5, TimeUnit.SECONDS)).getInt("userIndex"));
        assertTrue(factor.WebSocketClienEntityMap.containsValue(1));
        // indexes 2 and 3 go to the next two; a fifth player, with all four in use, gets -1
        for (int index = 2; index <= 4; index++) {
            BlockingQueue<String> player = new LinkedBlockingQueue<>();
            connect(client, port, player);
            assertEquals(index == 4 ? -1 : index, new JSONObject(player.poll(5, TimeUnit.SECONDS)).getInt("userIndex"));
        }
        factor.stop();
    }

    private static WebSocket connect(OkHttpClient client, int port, BlockingQueue<String> received) {
        return client.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + port).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        received.add(text);
                    }
                });
    }
}
