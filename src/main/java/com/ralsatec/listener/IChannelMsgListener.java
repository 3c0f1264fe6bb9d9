/*
 * Passes on a single message from the channel as plain text.
 */
package com.ralsatec.listener;

public interface IChannelMsgListener {
    void onChannelMsg(String msg);
}
