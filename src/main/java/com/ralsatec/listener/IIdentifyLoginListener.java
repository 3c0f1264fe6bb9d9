/*
 * Identity result during login, with the login listener, user, proof data, status and message.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.UserInfo;

public interface IIdentifyLoginListener {
    void onResult(ILoginListener listener, UserInfo userInfo, String proofData, int idStatus, String msg);
}
