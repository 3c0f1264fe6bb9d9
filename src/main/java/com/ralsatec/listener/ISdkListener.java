/*
 * Delivers SdkInfo on success, or an int code and a message on failure.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.SdkInfo;

public interface ISdkListener {
    void onSuccess(SdkInfo sdkInfo);
    void onFailed(int code, String msg);
}
