/*
 * Wraps the caller's init listener so that an init result, in work posted through TaskRunner,
 * updates SdkContext's init state and records a data-analysis event. It may then notify the caller
 * and finally runs the AFTER_INIT plugin hook. The AtomicBoolean flag gates caller notification:
 * setNotifyResult(true) arms it, and the first success or failure after that consumes it. A later
 * result reaches the caller only if the flag is armed again.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.TaskRunner;
import com.ralsatec.utils.SdkContext;

import java.util.concurrent.atomic.AtomicBoolean;

public class InitListener implements IInitListener {
    private IInitListener mInitListener = null;
    /**
     * Starts false, so nothing reaches the caller until setNotifyResult(true) has been called.
     */
    private final AtomicBoolean mNotifyResult = new AtomicBoolean(false);
    private static String TAG = "frameLib.IL";

    public InitListener(IInitListener initListener) {
        this.mInitListener = initListener;
    }

    public void notifySuccessResult() {
        // The null check comes first, so with no caller listener the flag stays armed rather than
        // being consumed.
        if (this.mInitListener != null && this.mNotifyResult.compareAndSet(true, false)) {
            this.mInitListener.onSuccess();
        }
    }

    @Override // com.ralsatec.listener.IInitListener
    public void onFailed(final String msg) {
        Log.d(TAG, "onFailed");
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.InitListener.1
            @Override // java.lang.Runnable
            public void run() {
                try {
                    // 2 marks failure here, while onSuccess sets 1.
                    SdkContext.getInstance().setInitState(2);
                    Activity activity = SdkContext.getInstance().getActivity();
                    DataAnalyzeUtils.cpInit(activity, "u_cpInit_end_fail", msg);
                    if (InitListener.this.mInitListener != null && InitListener.this.mNotifyResult.compareAndSet(true, false)) {
                        InitListener.this.mInitListener.onFailed(msg);
                    }
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, activity, PluginStatus.INIT_FAILED);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override // com.ralsatec.listener.IInitListener
    public void onSuccess() {
        Log.d(TAG, "onSuccess");
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.InitListener.2
            @Override // java.lang.Runnable
            public void run() {
                try {
                    SdkContext.getInstance().setInitState(1);
                    Activity activity = SdkContext.getInstance().getActivity();
                    DataAnalyzeUtils.cpInit(activity, "u_cpInit_end", "");
                    InitListener.this.notifySuccessResult();
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, activity, PluginStatus.INIT_SUCCESS);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    public void setNotifyResult(boolean notifyResult) {
        // Changes the flag only when it is false: passing true arms it, passing false does
        // nothing, and calling again while armed has no effect.
        this.mNotifyResult.compareAndSet(false, notifyResult);
    }
}
