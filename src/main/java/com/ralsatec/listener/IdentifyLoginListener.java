/*
 * Passes the identity check result for a login to a caller-supplied listener through
 * TaskRunner.post. The login listener, user info, extra parameter, status code and status message
 * are handed on unchanged.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.utils.TaskRunner;

public class IdentifyLoginListener implements IIdentifyLoginListener {
    private IIdentifyLoginListener mIdentifyLoginListener;
    private static String TAG = "frameLib.ILL";

    public IdentifyLoginListener(IIdentifyLoginListener identifyLoginListener) {
        this.mIdentifyLoginListener = identifyLoginListener;
    }

    @Override // com.ralsatec.listener.IIdentifyLoginListener
    public void onResult(final ILoginListener loginListener, final UserInfo userInfo, final String extraParam, final int idStatus, final String idStatMsg) {
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.IdentifyLoginListener.1
            @Override // java.lang.Runnable
            public void run() {
                // Checked when the posted work runs; with no listener the result is only logged at
                // debug level and goes nowhere else.
                if (IdentifyLoginListener.this.mIdentifyLoginListener != null) {
                    Log.d(IdentifyLoginListener.TAG, "onResult...if");
                    IdentifyLoginListener.this.mIdentifyLoginListener.onResult(loginListener, userInfo, extraParam, idStatus, idStatMsg);
                    return;
                }
                Log.d(IdentifyLoginListener.TAG, "onResult...else");
            }
        });
    }
}
