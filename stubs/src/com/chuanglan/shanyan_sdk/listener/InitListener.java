// Stand-in for the one-key login SDK (com.chuanglan.shanyan_sdk): init callback, as ThirdShanYan uses it.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
