/*
 * Reports a video ad's click, close, finished playback or playback failure.
 */
package com.ralsatec.listener;

public interface IAdVideoListener {
    void onClicked();
    void onClosed();
    void onPlayComplete();
    void onPlayFailed(String msg);
}
