/*
 * Login outcome: the UserInfo, a failure message, or a cancellation.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.UserInfo;

public interface ILoginListener {
    void onSuccess(UserInfo userInfo);
    void onFailed(String msg);
    void onCancel();
}
