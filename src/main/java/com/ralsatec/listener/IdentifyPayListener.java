/*
 * Passes the identity check result for a payment to a caller-supplied listener through
 * TaskRunner.post. The pay listener, order, role, pay parameters, status code and status message
 * are handed on unchanged.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.utils.TaskRunner;

public class IdentifyPayListener implements IIdentifyPayListener {
    private IIdentifyPayListener mIdentifyPayListener;
    private static String TAG = "frameLib.IPL";

    public IdentifyPayListener(IIdentifyPayListener identifyPayListener) {
        this.mIdentifyPayListener = identifyPayListener;
    }

    @Override // com.ralsatec.listener.IIdentifyPayListener
    public void onResult(final IPayListener payListener, final OrderInfo orderInfo, final RoleInfo roleInfo, final String payParams, final int idStatus, final String idStatMsg) {
        TaskRunner.post(new Runnable() { // from class: com.ralsatec.listener.IdentifyPayListener.1
            @Override // java.lang.Runnable
            public void run() {
                // The return after delivery keeps the else log from also firing; with no listener
                // that log is the only effect and the payment result goes nowhere.
                if (IdentifyPayListener.this.mIdentifyPayListener != null) {
                    Log.d(IdentifyPayListener.TAG, "onResult...if");
                    IdentifyPayListener.this.mIdentifyPayListener.onResult(payListener, orderInfo, roleInfo, payParams, idStatus, idStatMsg);
                    return;
                }
                Log.d(IdentifyPayListener.TAG, "onResult...else");
            }
        });
    }
}
