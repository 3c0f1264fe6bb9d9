/*
 * Handles an order result on the main thread. A failed result with error code 1011 is logged as a
 * repeated order, tracked, shown as an error with the page set to loading, and handling stops
 * there. Otherwise, for pay types 85 and 86 the result is first passed to handleSubPayResult as a
 * SubPayResult. Every result that gets past the first check then goes to handleResult with the
 * page's current channel and the channel chosen for the order.
 */
package com.ralsatec.official.layout;

import android.util.Log;

import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.SubPayResult;

class OrderResultTask implements Runnable {

    final OrderResultListener listener;
    final BaseResult result;

    public OrderResultTask(OrderResultListener listener, BaseResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        if (!(result.isSuccess()) && result.mErrorCode == 1011) {
            Log.e("ralsatec", "cpOrder repeat");
            TrackEvent.T("c_p_order_get", "result", "0", "reason", "order repeat");
            listener.pageLayout.showError(result.getErrDesc());
            listener.pageLayout.setLoading(true);
            return;
        }
        if (listener.channel.payType == 85 || listener.channel.payType == 86) {
            // For these pay types the result must be a SubPayResult; any other subtype makes this
            // cast throw ClassCastException.
            SubPayResult sub = (SubPayResult) result;
            PageLayout.handleSubPayResult(listener.pageLayout, sub);
        }
        listener.pageLayout.handleResult(listener.pageLayout.currentChannel(), listener.channel, result);
    }
}
