/*
 * Forwards protocol agreement to the wrapped listener inside a TaskRunner task, and does nothing
 * when no listener was given.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.TaskRunner;

public class ProtocolListener implements IProtocolListener {
    /**
     * May be null, so onAgree checks it before each call.
     */
    private IProtocolListener mProtocolListener;
    private static String TAG = "frameLib.PTL";

    public ProtocolListener(IProtocolListener protocolListener) {
        mProtocolListener = protocolListener;
    }

    @Override
    public void onAgree() {
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (null != mProtocolListener) {
                    Log.d("frameLib", "call onAgree");
                    mProtocolListener.onAgree();
                }
            }
        });
    }
}
