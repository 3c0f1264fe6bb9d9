/*
 * Init outcome: success, or failure with a message.
 */
package com.torsato.listener;

public interface IInitListener {

    void onSuccess();

    void onFailed(String msg);
}
