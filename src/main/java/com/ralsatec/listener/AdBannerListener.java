/*
 * Wraps a caller-supplied banner ad listener so that each banner event is logged and then passed
 * on through TaskRunner.post. Every callback builds a Runnable that, when it runs, first notifies
 * the wrapped listener if one was given. It then calls PluginUtils.invokePlugin with the
 * AD_OPERATION node, the activity held by SdkContext and a PluginStatus that matches the event. A
 * null wrapped listener skips only the first step; the plugin call still happens.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.TaskRunner;
import com.ralsatec.utils.SdkContext;

public class AdBannerListener implements IAdBannerListener {
    /**
     * May be null; it is checked inside each Runnable rather than at construction, so a wrapper
     * built without a listener still reports events to plugins.
     */
    private IAdBannerListener mAdBannerListener;
    private static String TAG = "frameLib.ABL";

    public AdBannerListener(IAdBannerListener adBannerListener) {
        this.mAdBannerListener = adBannerListener;
    }

    @Override // com.ralsatec.listener.IAdBannerListener
    public void onClicked() {
        // Logging happens right away on the calling thread, before the posted work runs.
        Log.d(TAG, "onClicked");
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.AdBannerListener.1
            @Override // java.lang.Runnable
            public void run() {
                if (AdBannerListener.this.mAdBannerListener != null) {
                    AdBannerListener.this.mAdBannerListener.onClicked();
                }
                // Runs after the wrapped listener returns; the activity is read from SdkContext
                // when the Runnable runs, not when the click arrived.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_CLICK);
            }
        });
    }

    @Override // com.ralsatec.listener.IAdBannerListener
    public void onClosed() {
        Log.d(TAG, "onClosed");
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.AdBannerListener.2
            @Override // java.lang.Runnable
            public void run() {
                if (AdBannerListener.this.mAdBannerListener != null) {
                    AdBannerListener.this.mAdBannerListener.onClosed();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_CLOSE);
            }
        });
    }

    @Override // com.ralsatec.listener.IAdBannerListener
    public void onShowFailed(final String msg) {
        Log.d(TAG, "onShowFailed:" + msg);
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.AdBannerListener.3
            @Override // java.lang.Runnable
            public void run() {
                if (AdBannerListener.this.mAdBannerListener != null) {
                    AdBannerListener.this.mAdBannerListener.onShowFailed(msg);
                }
                // The failure message goes unchanged to both the wrapped listener and the plugin
                // call.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_SHOW_FAIL, msg);
            }
        });
    }

    @Override // com.ralsatec.listener.IAdBannerListener
    public void onShowSuccess(final String id) {
        Log.d(TAG, "onShowSuccess:" + id);
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.AdBannerListener.4
            @Override // java.lang.Runnable
            public void run() {
                if (AdBannerListener.this.mAdBannerListener != null) {
                    AdBannerListener.this.mAdBannerListener.onShowSuccess(id);
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION, SdkContext.getInstance().getActivity(), PluginStatus.AD_SHOW_SUCCESS, id);
            }
        });
    }
}
