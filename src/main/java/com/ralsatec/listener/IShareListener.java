/*
 * Share outcome for each platform id: cancelled, failed with a message, or succeeded.
 */
package com.ralsatec.listener;

public interface IShareListener {
    void onShareCancel(int platform);
    void onShareFailed(int platform, String msg);
    void onShareSucceed(int platform);
}
