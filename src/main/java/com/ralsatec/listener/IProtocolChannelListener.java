/*
 * A single callback, called when the channel protocol is agreed to.
 */
package com.ralsatec.listener;

public interface IProtocolChannelListener {
    void onAgree();
}
