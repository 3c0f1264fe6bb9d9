/*
 * Wraps a caller-supplied video ad listener in the same way as the banner wrapper. Each event is
 * logged, then a Runnable is handed to TaskRunner.post. When it runs, it notifies the wrapped
 * listener if one is present, then calls PluginUtils.invokePlugin with AD_OPERATION, the activity
 * from SdkContext and a PluginStatus for the event. Besides click and close, it covers play
 * completion and play failure.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.TaskRunner;
import com.ralsatec.utils.SdkContext;

public class AdVideoListener implements IAdVideoListener {
    /**
     * Null is allowed; each posted Runnable checks it, so plugins still hear of events when no
     * caller listener was given.
     */
    private IAdVideoListener mAdVideoListener;
    private static String TAG = "frameLib.AVL";

    public AdVideoListener(IAdVideoListener adVideoListener) {
        this.mAdVideoListener = adVideoListener;
    }

    @Override // com.ralsatec.listener.IAdVideoListener
    public void onClicked() {
        Log.d(TAG, "onClicked");
        // The click is logged at once, while the listener and plugin are notified whenever
        // TaskRunner runs the posted work.
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.AdVideoListener.1
            @Override // java.lang.Runnable
            public void run() {
                if (AdVideoListener.this.mAdVideoListener != null) {
                    AdVideoListener.this.mAdVideoListener.onClicked();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_CLICK);
            }
        });
    }

    @Override // com.ralsatec.listener.IAdVideoListener
    public void onClosed() {
        Log.d(TAG, "onClosed");
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.AdVideoListener.2
            @Override // java.lang.Runnable
            public void run() {
                if (AdVideoListener.this.mAdVideoListener != null) {
                    AdVideoListener.this.mAdVideoListener.onClosed();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_CLOSE);
            }
        });
    }

    @Override // com.ralsatec.listener.IAdVideoListener
    public void onPlayComplete() {
        Log.d(TAG, "onPlayComplete");
        // Completion carries no payload; the plugin receives AD_PLAY_COMPLETE after the wrapped
        // listener has been told.
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.AdVideoListener.3
            @Override // java.lang.Runnable
            public void run() {
                if (AdVideoListener.this.mAdVideoListener != null) {
                    AdVideoListener.this.mAdVideoListener.onPlayComplete();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_PLAY_COMPLETE);
            }
        });
    }

    @Override // com.ralsatec.listener.IAdVideoListener
    public void onPlayFailed(final String msg) {
        // The msg parameter is final so the anonymous Runnable can capture it and use it after
        // this method returns.
        Log.d(TAG, "onPlayFailed:" + msg);
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.AdVideoListener.4
            @Override // java.lang.Runnable
            public void run() {
                if (AdVideoListener.this.mAdVideoListener != null) {
                    AdVideoListener.this.mAdVideoListener.onPlayFailed(msg);
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_SHOW_FAIL, msg);
            }
        });
    }
}
