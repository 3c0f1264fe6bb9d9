/*
 * Handles one charge response on the main thread. A failed response with error code 1011, which
 * the code logs as a repeated cp order, is tracked, shown as a message and goes no further. Every
 * other response saves the chosen channel id and then goes to the dialog's handlePayResult
 * together with the dialog's own orderInfo Bundle. Any throwable along the way is logged and
 * swallowed.
 */
package com.ralsatec.official.pay;

import android.util.Log;

import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.SubPayResult;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.SharedPrefsUtil;

class ChargeResultTask implements Runnable {
    final BaseResult result;
    final ChargeResultListener listener;

    public ChargeResultTask(ChargeResultListener listener, BaseResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            if (!this.result.isSuccess()) {
                // Other failed responses are not stopped here; handlePayResult turns them into
                // error dialogs and failure tracking.
                if (result.mErrorCode == 1011) {
                    Log.e("ralsatec", "cpOrder repeat");
                    TrackEvent.trackParams("c_p_order_get",
                            "result", "0", "reason", "order repeat"
                    );
                    PaymentListDialog.showPayMessage(listener.dialog, this.result.getErrDesc(), false);
                    return;
                }
            }
            // For these two pay types a result that is not a SubPayResult throws
            // ClassCastException here, so the catch logs it and neither the channel id is saved
            // nor handlePayResult runs.
            if (listener.channel.payType == 85 || listener.channel.payType == 86) {
                // 扫码支付的结果必须是 SubPayResult
                SubPayResult subPayResult = (SubPayResult) this.result;
            }
            // Saving the id lets the next onPayChannelsLoaded move this channel to the front of
            // the list.
            SharedPrefsUtil.putString2(PaymentListDialog.getOwnerActivity(listener.dialog),
                    "select_pay_channel_id", listener.channel.id
            );
            listener.dialog.handlePayResult(listener.dialog.orderInfo, listener.channel, this.result);
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }
    }
}
