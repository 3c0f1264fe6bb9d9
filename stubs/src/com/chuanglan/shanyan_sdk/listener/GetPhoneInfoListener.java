// Stand-in for the one-key login SDK (com.chuanglan.shanyan_sdk): phone-info prefetch callback.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
