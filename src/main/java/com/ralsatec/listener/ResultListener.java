/*
 * Logs a single string result, then forwards it to the wrapped listener inside a TaskRunner task,
 * dropping it when no listener was given.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.TaskRunner;

public class ResultListener implements IResultListener {
    private IResultListener mResultListener;
    private static String TAG = "frameLib.RL";

    public ResultListener(IResultListener resultCallBack) {
        mResultListener = resultCallBack;
    }

    @Override
    public void onRet(final String result) {
        // Logging happens before posting, so the result appears in the log even without a
        // listener.
        Log.d(TAG, "getOaid result 01:" + result);
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (null != mResultListener) {
                    mResultListener.onRet(result);
                }
            }
        });
    }
}
