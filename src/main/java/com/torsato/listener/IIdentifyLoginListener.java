/*
 * Receives a login result together with the listener to answer.
 */
package com.torsato.listener;

import com.torsato.bean.UserInfo;

public interface IIdentifyLoginListener {

    void onResult(ILoginListener listener, UserInfo userInfo, String text, int code, String extra);
}
