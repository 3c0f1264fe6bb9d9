package com.obrevo.solid.callback;

/**
 * Connect and disconnect of WeChat pad players, for the app.
 */
public interface IWechatMsgCallback {
    void onWechatVirtualDisConnect(int userIndex, String avatar, String nick);
}
