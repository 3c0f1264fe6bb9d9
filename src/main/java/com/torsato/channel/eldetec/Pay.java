/*
 * Holds one lazily built wrapper around the pay delegate from Factory.getDelegateFactory().
 * Outgoing calls go to the delegate. SdkListener calls the three result methods on the main
 * thread.
 */
package com.torsato.channel.eldetec;

import android.app.Activity;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.base.IPayBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;

/**
 * Sends pay requests to the ultra pay. Results come back through SdkListener and are passed on to
 * the TorsaTo pay listener.
 */
public class Pay implements IPayBase {

    public static String TAG = Sdk.TAG_PRE + "pay";

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile Pay instance;

    private final com.ralsatec.base.IPayBase mDelegate;

    private Pay(com.ralsatec.base.IPayBase delegate) {
        mDelegate = delegate;
    }

    public static Pay getInstance() {
        if (instance == null) {
            synchronized (Pay.class) {
                if (instance == null) {
                    instance = new Pay(Factory.getDelegateFactory().getPay());
                }
            }
        }
        return instance;
    }

    @Override
    public String getChannelPayParams() {
        return mDelegate.getChannelPayParams();
    }

    @Override
    public void pay(final Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(TAG, "pay");

        // The result does not come back as a return value. It arrives later as a message that
        // SdkListener turns into paySuccess, payFailed or payCancel.
        mDelegate.pay(activity, orderInfo, roleInfo);
    }

    public void payCancel(String cpOrderId) {
        Log.d(TAG, "payCancel");
        // With no pay listener registered, the result is only logged and then dropped. The
        // listener is looked up again for the call itself.
        if (TorsaTo.getInstance().getPayListener() != null) {
            TorsaTo.getInstance().getPayListener().onCancel(cpOrderId);
        }
    }


    public void payFailed(String cpOrderId, String msg) {
        // This is the only pay result that logs its message, and it logs at error level.
        Log.e(TAG, "payFailed msg:" + msg);
        if (TorsaTo.getInstance().getPayListener() != null) {
            TorsaTo.getInstance().getPayListener().onFailed(cpOrderId, msg);
        }
    }

    public void paySuccess(String orderId, String cpOrderId, String extraParams) {
        Log.d(TAG, "paySuccess");
        // orderId, cpOrderId and extraParams are passed to onSuccess as given, with no checks.
        if (TorsaTo.getInstance().getPayListener() != null) {
            TorsaTo.getInstance().getPayListener().onSuccess(orderId, cpOrderId, extraParams);
        }
    }


}
