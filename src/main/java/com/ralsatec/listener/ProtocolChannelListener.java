/*
 * Passes protocol agreement to the wrapped listener inside a TaskRunner task. Before that, it
 * notifies SdkContext of the agreement when the current activity exists and is not finishing.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;

/**
 * 阅读隐私政策同意后，执行后续操作代理类
 */
public class ProtocolChannelListener implements IProtocolChannelListener {
    private IProtocolChannelListener mProtocolListener;
    private static String TAG = "frameLib.PCL";

    public ProtocolChannelListener(IProtocolChannelListener protocolListener) {
        mProtocolListener = protocolListener;
    }

    @Override
    public void onAgree() {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // 用户同意协议
                Activity activity = SdkContext.getInstance().getActivity();
                // A missing or finishing activity only skips the SdkContext notice; the wrapped
                // listener is still called.
                if (null != activity && !activity.isFinishing()) {
                    SdkContext.getInstance().onProtocolAgreed(activity);
                }
                if (null != mProtocolListener) {
                    Log.d(TAG, "call onAgree1");
                    mProtocolListener.onAgree();
                }
            }
        });
    }
}
