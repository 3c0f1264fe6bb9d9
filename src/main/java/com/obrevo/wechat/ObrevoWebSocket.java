/*
 * Singleton OkHttp WebSocket client that connects to a URL and tracks connection status in
 * mCurrentStatus. It forwards open, close, text message and failure events to a single
 * IObrevoSocketCallback on the main thread. connectWebSocket starts an asynchronous connect whose
 * outcome arrives through onOpen or onFailure. Only a successful open stores the socket that
 * sendMessage and closeWebSocket use.
 */
package com.obrevo.wechat;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.eldetec.game.proguard.socket.FailureTask;
import com.eldetec.game.proguard.socket.ReceiverTask;
import com.obrevo.solid.callback.IObrevoSocketCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

@Keep
public class ObrevoWebSocket extends WebSocketListener {

    @Keep
    private static ObrevoWebSocket mObrevoWebSocket;

    @Keep
    private Request mRequest;
    @Keep
    private OkHttpClient mClient;

    public IObrevoSocketCallback mIObrevoSocketCallback;
    private WebSocket mWebSocket;

    private final int STATUS_CONNECTING = 1;
    private final int STATUS_FAIL = 2;
    private final int STATUS_CONNECTED = 3;
    private final int STATUS_NONE = 4;

    /**
     * Holds one of the four STATUS_ values; isLive is true only in STATUS_CONNECTED.
     */
    private int mCurrentStatus = STATUS_NONE;
    private String mUrl = "";
    /**
     * Listener callbacks arrive on OkHttp threads, so open, close, message and failure handling
     * is posted to the main thread through this handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Keep
    public ObrevoWebSocket() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // These 2 second write, read and connect timeouts apply to every socket this client opens.
        clientBuilder.writeTimeout(2, TimeUnit.SECONDS);
        clientBuilder.readTimeout(2, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(2, TimeUnit.SECONDS);

        mClient = clientBuilder.build();
    }

    @Keep
    public static ObrevoWebSocket getInstances() {
        if (null == mObrevoWebSocket) {
            mObrevoWebSocket = new ObrevoWebSocket();
        }

        return mObrevoWebSocket;
    }

    @Keep
    public void connectWebSocket(String url) {
        // url must not be null, because equals is called on it. A new URL rebuilds the request.
        // The same URL reuses the stored socket's request, or builds one if there is neither a
        // socket nor a request.
        if (!url.equals(mUrl)) {
            mUrl = url;
            mRequest = new Request.Builder()
                    .url(mUrl)
                    .build();
        } else {
            if (mWebSocket != null) {
                mRequest = mWebSocket.request();
            } else if (mRequest == null) {
                mRequest = new Request.Builder()
                        .url(mUrl)
                        .build();
            }
        }

        mCurrentStatus = STATUS_CONNECTING;
        try {
            // newWebSocket returns at once; the handshake result arrives later in onOpen or
            // onFailure.
            mClient.newWebSocket(mRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLive() {
        return mCurrentStatus == STATUS_CONNECTED;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        mHandler.post(() -> {
            if (null != mIObrevoSocketCallback) {
                mIObrevoSocketCallback.onObrevoSocketClose();
            }
        });
        mCurrentStatus = STATUS_NONE;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        mCurrentStatus = STATUS_NONE;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        mCurrentStatus = STATUS_FAIL;

        // Closes the previously stored socket with the normal closure code, then cancels it. A
        // FailureTask is posted to the main thread 50 ms later.
        if (mWebSocket != null) {
            mWebSocket.close(1000, "normal close");
            mWebSocket.cancel();
        }

        mHandler.postDelayed(new FailureTask(this), 50);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        // Text is handed to a ReceiverTask posted to the main thread. Binary frames, below, get
        // nothing beyond the base call.
        mHandler.post(new ReceiverTask(this, text));
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        // 101 Switching Protocols is the status of a successful WebSocket handshake. Only then is
        // the socket stored and the status marked connected.
        if (response.code() == 101) {
            mCurrentStatus = STATUS_CONNECTED;
            mWebSocket = webSocket;
            mHandler.post(() -> {
                if (null != mIObrevoSocketCallback) {
                    mIObrevoSocketCallback.onObrevoSocketConnect();
                }
            });
        }
    }

    @Keep
    public ObrevoWebSocket setIObrevoSocketCallback(IObrevoSocketCallback callback) {
        // Returns this so a caller can chain connectWebSocket, as SocketCallback does when
        // reconnecting.
        if (callback != mIObrevoSocketCallback) {
            mIObrevoSocketCallback = callback;
        }
        return this;
    }

    /** Closes the live connection with the normal closure code; sendMessage then returns false. */
    public void closeWebSocket() {
        mCurrentStatus = STATUS_NONE;
        if (mWebSocket != null) {
            mWebSocket.close(1000, "normal close");
            mWebSocket = null;
        }
    }

    public boolean sendMessage(String message) {
        // Returns false until a successful open, and again after closeWebSocket.
        if (mWebSocket == null) {
            return false;
        }
        try {
            mWebSocket.send(message);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
