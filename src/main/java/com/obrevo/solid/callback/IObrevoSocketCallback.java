package com.obrevo.solid.callback;

/**
 * Events of the WeChat pad's WebSocket to the remote proxy (ObrevoWebSocket), delivered on the main
 * thread for messages and failures.
 */
public interface IObrevoSocketCallback {
    void onObrevoSocketReceiver(String message);

    void onObrevoSocketConnect();

    void onObrevoSocketClose();

    void onObrevoSocketFailure();
}
