/*
 * A single callback, called when the protocol is agreed to.
 */
package com.ralsatec.listener;

public interface IProtocolListener {
    void onAgree();
}
