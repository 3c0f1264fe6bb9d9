/*
 * Passes an identity status code and message to a caller-supplied listener through
 * TaskRunner.post, and logs which branch was taken.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.TaskRunner;

public class IdentifyOnlineListener implements IIdentifyOnlineListener {
    private IIdentifyOnlineListener mIdentifyOnlineListener;
    private static String TAG = "frameLib.IOL";

    public IdentifyOnlineListener(IIdentifyOnlineListener identifyOnlineListener) {
        this.mIdentifyOnlineListener = identifyOnlineListener;
    }

    @Override // com.ralsatec.listener.IIdentifyOnlineListener
    public void onResult(final int idStatus, final String idStatMsg) {
        // Both parameters are final so the Runnable can carry them past this method's return;
        // nothing is logged until the posted work runs.
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.IdentifyOnlineListener.1
            @Override // java.lang.Runnable
            public void run() {
                // With a null listener, the else-branch log is the only effect.
                if (IdentifyOnlineListener.this.mIdentifyOnlineListener != null) {
                    Log.d(IdentifyOnlineListener.TAG, "onResult...if");
                    IdentifyOnlineListener.this.mIdentifyOnlineListener.onResult(idStatus, idStatMsg);
                    return;
                }
                Log.d(IdentifyOnlineListener.TAG, "onResult...else");
            }
        });
    }
}
