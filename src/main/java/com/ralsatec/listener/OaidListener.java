/*
 * Passes an OAID result string to a caller-supplied listener: it is logged on arrival and
 * delivered through TaskRunner.post, or a warning is logged if no listener was given.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.TaskRunner;

public class OaidListener implements IOaidListener {
    private IOaidListener oaidListener;
    private static String TAG = "frameLib.OAID";

    public OaidListener(IOaidListener oaidListener) {
        this.oaidListener = oaidListener;
    }

    @Override // com.ralsatec.listener.IOaidListener
    public void onOaidResult(final String oaid) {
        Log.d(TAG, "onOaidResult: " + oaid);
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.OaidListener.1
            @Override // java.lang.Runnable
            public void run() {
                // Checked when the Runnable runs; the return keeps the warning from firing after a
                // delivery.
                if (OaidListener.this.oaidListener != null) {
                    OaidListener.this.oaidListener.onOaidResult(oaid);
                    return;
                }
                Log.w(OaidListener.TAG, "OaidListener is null, OAID result will not be notified.");
            }
        });
    }
}
