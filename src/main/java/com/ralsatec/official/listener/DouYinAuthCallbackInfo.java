package com.ralsatec.official.listener;

/**
 * Reports an authorization outcome: success with tag and permissions, or failure with code.
 */
public interface DouYinAuthCallbackInfo {

    /**
     * 授权回调
     */
    public void onAuthCallback(String tag, String permissions);

    /**
     * 授权失败
     * @param errorCode 授权失败的错误码
     * @param errorMsg 授权失败的错误信息
     */
    public void onAuthFailed(int errorCode, String errorMsg);

}
