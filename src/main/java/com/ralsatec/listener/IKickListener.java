/*
 * Notified with an int type and a message on a kick.
 */
package com.ralsatec.listener;

public interface IKickListener {
    void onKick(int type, String msg);
}
