/*
 * Runs the session side of the phone gamepad. start() registers for network changes, fetches the
 * Wi-Fi SSID on an IO task, starts the local socket server and, while the type is still 4 and a
 * proxy address exists, connects the shared ObrevoWebSocket. Messages from both the LAN path
 * (handleClientMsg) and the proxy path (handleWechatClientMsg) meet in handleMsg, which keeps one
 * WechatUserInfoEntity per user index and forwards game messages. Used indexes live as bits in
 * mUsedUserIndexValue next to WebSocketClienEntityMap and mWechatInfo; disconnects remove a player
 * from these and tell the IWechatMsgCallback, and stop() undoes start().
 */
package com.obrevo.wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldetec.game.proguard.socket.SocketServerProtocol;
import com.eldetec.game.proguard.wsserver.SocketServerProtocolImpl;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.IObrevoSocketCallback;
import com.obrevo.solid.callback.IWechatMsgCallback;
import com.obrevo.solid.entity.WebSocketClienEntity;
import com.obrevo.solid.entity.WechatUserInfoEntity;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;

import org.json.JSONObject;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hub of the WeChat mini-program virtual gamepad. start() opens a local WebSocket server for LAN
 * players (type 1); without a LAN address it joins the remote ws-proxy instead (type 4). Players
 * get a free user index; their messages go to the IWeChatFunCallback.
 */
public class ObreVoWechatFactor implements IWeChatFactor {
    public static final String TAG = "ObreVoWechatFactor";

    /**
     * Main-looper handler; the heartbeat and timeout tasks are posted here, and stop() drops
     * everything still pending on it.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public Context mContext;
    /**
     * Starts at 4, the remote proxy; start() connects the proxy only while it is still 4.
     * volatile, so a write on one thread is seen by reads on others.
     */
    public volatile int userWebSocketType = 4;
    public int port = -1;
    public InetAddress ipv4;
    public InetAddress ipv6;
    /**
     * Empty until set; createSendMatchMsg sends whatever value is here at that moment.
     */
    public String mWifiSSID = "";
    public String mProxyAddr;
    public long mReconnectTime;
    /** Used user indexes, one bit per index. */
    public volatile int mUsedUserIndexValue;
    /** A client mapped to a null index got none (all four in use); a ConcurrentHashMap holds no null. */
    public final Map<WebSocketClienEntity, Integer> WebSocketClienEntityMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Keyed by user index; an entry is made by handleMsg on the first message that carries an
     * index and removed again on disconnect.
     */
    public final Map<Integer, WechatUserInfoEntity> mWechatInfo = new ConcurrentHashMap<>();
    public SocketServerProtocol mSocketServerProtocol = new SocketServerProtocolImpl();
    public final IObrevoSocketCallback mIObrevoSocketCallback = new SocketCallback(this);
    /**
     * Kept as one instance so stop() can remove the very listener that start() added.
     */
    public final NetworkChangeListener mNetworkChangeListener = new NetworkChangeListener(this);
    /**
     * clientDot and clientErrorOrCloseDot append their splits to this logger.
     */
    public final WLCGTimeLogger mWLCGTimeLogger = new WLCGTimeLogger(TAG);
    public IWechatMsgCallback mIWechatMsgCallback;
    public IWeChatFunCallback mIWeChatFunCallback;

    public ObreVoWechatFactor(Context context, String proxyAddr) {
        mContext = context;
        mProxyAddr = proxyAddr;
    }

    public void setCallbacks(IWeChatFunCallback funCallback, IWechatMsgCallback msgCallback) {
        mIWeChatFunCallback = funCallback;
        mIWechatMsgCallback = msgCallback;
    }

    /** Starts the local server on the given port (0 = any); falls back to the remote proxy. */
    public void start(int localPort) {
        NetworkFactory.getInstance().addNetworkChangeCallback(mNetworkChangeListener);
        getWifiSSID();
        // Both listeners are given this factor so they can call back into it.
        mSocketServerProtocol.start(localPort, new ClientSocketListener(this), new ServerStartListener(this));
        // Checked right after the server start call; with a null proxy address nothing connects,
        // whatever the type.
        if (userWebSocketType == 4 && mProxyAddr != null) {
            // The callback is set before connecting, so events of this connection are routed to
            // mIObrevoSocketCallback.
            ObrevoWebSocket.getInstances().setIObrevoSocketCallback(mIObrevoSocketCallback).connectWebSocket(mProxyAddr);
        }
    }

    /** Stops the local server and closes the remote proxy connection; a later start() opens both again. */
    public void stop() {
        // Removes the pending heartbeat and timeout tasks so none of them fire after stop.
        mHandler.removeCallbacksAndMessages(null);
        NetworkFactory.getInstance().removeNetworkChangeCallback(mNetworkChangeListener);
        mSocketServerProtocol.stop();
        // The callback is nulled before the close, so this factor stops receiving events from the
        // shared socket.
        ObrevoWebSocket.getInstances().setIObrevoSocketCallback(null).closeWebSocket();
        // Finally drops every known player and resets the index mask, reporting each player to the
        // message callback.
        webSocketDisConnect();
    }

    /**
     * Sets bit userIndex: mask 0b0001 with index 2 becomes 0b0101. synchronized makes the
     * read-modify-write atomic against delUsedUserIndex; type is only logged. Java uses the low
     * five bits of a shift, so index 32 would set bit 0.
     */
    public synchronized void addUseUserIndex(int userIndex, int type) {
        mUsedUserIndexValue |= 1 << userIndex;
        WLLog.d(TAG, "use userIndex " + userIndex + " type " + type);
    }

    /**
     * Clears bit userIndex: mask 0b0101 with index 2 becomes 0b0001; clearing a bit that is not
     * set leaves the mask unchanged.
     */
    public synchronized void delUsedUserIndex(int userIndex, int type) {
        mUsedUserIndexValue &= ~(1 << userIndex);
        WLLog.d(TAG, "free userIndex " + userIndex + " type " + type);
    }

    /**
     * Builds {"type":"match","userIndex":n,"ssid":...}; a null index, as for a client that got
     * none, goes out as -1. A failing put is swallowed and the object built so far is still
     * returned.
     */
    public String createSendMatchMsg(Integer userIndex) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "match");
            json.put("userIndex", userIndex == null ? -1 : userIndex);
            json.put("ssid", mWifiSSID);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    /** A message of a LAN player; its user index is the one given at open. */
    public void handleClientMsg(WebSocketClienEntity entity, String msg) {
        // Null for a client that got no index or is not in the map; handleMsg then skips the
        // profile step but still forwards the message.
        Integer userIndex = WebSocketClienEntityMap.get(entity);
        handleMsg(userIndex, msg);
    }

    /** A message through the remote proxy; it names its own user index. */
    public void handleWechatClientMsg(String msg) {
        Integer userIndex = null;
        try {
            // Text that is not JSON, such as "ping", or JSON without userIndex leaves the index
            // null.
            JSONObject json = new JSONObject(msg);
            if (json.has("userIndex")) userIndex = json.getInt("userIndex");
        } catch (Exception ignored) {
        }
        handleMsg(userIndex, msg);
    }

    /**
     * With an index, every message, ping and pong included, creates or updates that user's entry
     * and stamps lastTime with the current time.
     */
    private void handleMsg(Integer userIndex, String msg) {
        if (userIndex != null) {
            WechatUserInfoEntity info = mWechatInfo.get(userIndex);
            String nick = null, avatar = null;
            try {
                JSONObject json = new JSONObject(msg);
                // Missing fields, or a message that is not JSON, leave nick and avatar null, and
                // setProfile receives those nulls.
                nick = json.optString("nick", null);
                avatar = json.optString("avatar", null);
            } catch (Exception ignored) {
            }
            if (info == null) {
                info = new WechatUserInfoEntity(userIndex, nick, avatar);
                mWechatInfo.put(userIndex, info);
            } else {
                info.setProfile(nick, avatar);
            }
            info.setLastTime(System.currentTimeMillis());
        }
        // "ping" and "pong" only refresh lastTime; every other message reaches the game callback,
        // also one with no user index.
        if (!"ping".equals(msg) && !"pong".equals(msg) && mIWeChatFunCallback != null) {
            mIWeChatFunCallback.onWeChatMessage(msg);
        }
    }

    public void onClientDisconnect(WebSocketClienEntity entity, String reason) {
        // Removing first makes a second disconnect of the same client a no-op, since remove then
        // returns null; a client mapped to null frees nothing and raises no callback.
        Integer userIndex = WebSocketClienEntityMap.remove(entity);
        WLLog.d(TAG, entity + " " + reason + ", userIndex " + userIndex);
        if (userIndex != null) {
            delUsedUserIndex(userIndex, 4);
            // info is null when the player never sent a message, so avatar and nick are passed on
            // as null.
            WechatUserInfoEntity info = mWechatInfo.remove(userIndex);
            if (mIWechatMsgCallback != null) {
                mIWechatMsgCallback.onWechatVirtualDisConnect(userIndex,
                        info == null ? null : info.getAvatar(), info == null ? null : info.getNick());
            }
        }
    }

    /** The remote proxy connection is gone: every player through it is dropped. */
    public void webSocketDisConnect() {
        // Only players that sent at least one message are in mWechatInfo; an index given at open
        // with no message after it gets no callback here, but the mask reset below still frees it.
        for (WechatUserInfoEntity info : mWechatInfo.values()) {
            delUsedUserIndex(info.getUserIndex(), 4);
            if (mIWechatMsgCallback != null) {
                mIWechatMsgCallback.onWechatVirtualDisConnect(info.getUserIndex(), info.getAvatar(), info.getNick());
            }
        }
        mWechatInfo.clear();
        WebSocketClienEntityMap.clear();
        // Resets the whole mask, which also frees indexes held through WebSocketClienEntityMap.
        mUsedUserIndexValue = 0;
    }

    public void clientErrorOrCloseDot(String msg, int code, String reason, Throwable t) {
        // Adds one split such as "close code[1000] reason[bye]", followed by the stack of t when t
        // is not null.
        mWLCGTimeLogger.addSplit(msg + " code[" + code + "] reason[" + reason + "]"
                + (t == null ? "" : " " + WLCGCommonUtils.getStackFromException(t)), true);
    }

    public void clientDot(int code, String msg) {
        mWLCGTimeLogger.addSplit(code + ":" + msg, true);
    }

    /** Starts the 3 s heartbeat and the 5 s user timeout check. */
    public void checkWechatHearbet() {
        // Both tasks run on the main looper; stop() cancels them while they are still pending.
        mHandler.postDelayed(new HeartbeatTask(this), 3000L);
        mHandler.postDelayed(new UserTimeoutChecker(this), 5000L);
    }

    public void getWifiSSID() {
        // Runs on an IO thread through WLCGAsyncTask, so start() goes on to the server start while
        // mWifiSSID may still be empty.
        WLCGAsyncTask.run(new WifiSsidTask(this), WLCGAsyncTask.TYPE_IO);
    }
}
