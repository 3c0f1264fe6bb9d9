/*
 * Told of a kick, with an integer value and a message.
 */
package com.torsato.listener;

public interface IKickListener {

    void onKick(int kickOut, String msg);
}
