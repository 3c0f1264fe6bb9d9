/*
 * One scheduled poll of an order's payment state. When run before the shared timer has timed out,
 * it asks HttpApi to check the order without a loading dialog, and that call reports to the
 * listener. Once the timer has timed out, it does nothing.
 */
package com.ralsatec.http.runable;

import android.content.Context;

import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.utils.TimeoutTimer;

/** One more order check of HttpApi.multipleCheckPayResult, unless its time is up. */
public class CheckPayResultRunnable implements Runnable {
    private final Context context;
    private final String orderId;
    private final String extra;
    private final ISinglePayListener listener;
    private final TimeoutTimer timer;

    public CheckPayResultRunnable(Context context, String orderId, String extra, ISinglePayListener listener, TimeoutTimer timer) {
        this.context = context;
        this.orderId = orderId;
        this.extra = extra;
        this.listener = listener;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (!timer.isTimedOut()) {
            HttpApi.getInstance().checkPayResultWithoutLoading(context, orderId, extra, listener);
        }
    }
}
