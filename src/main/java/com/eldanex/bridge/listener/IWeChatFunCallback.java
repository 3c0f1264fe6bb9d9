package com.eldanex.bridge.listener;

/**
 * Messages of the WeChat mini-program controller, passed to the app.
 */
public interface IWeChatFunCallback {
    void onWeChatMessage(String msg);
}
