// Stand-in for the one-key login SDK (com.chuanglan.shanyan_sdk): login-token callback.
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
