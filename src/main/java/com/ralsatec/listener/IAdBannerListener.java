/*
 * Reports a banner ad's click, its close, and show success or failure.
 */
package com.ralsatec.listener;

public interface IAdBannerListener {
    void onClicked();
    void onClosed();
    void onShowFailed(String msg);
    void onShowSuccess(String msg);
}
