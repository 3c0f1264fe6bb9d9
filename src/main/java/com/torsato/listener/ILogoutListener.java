/*
 * Logout outcome: success, or failure with a message.
 */
package com.torsato.listener;

public interface ILogoutListener {

    void onSuccess();

    void onFailed(String msg);
}
