/*
 * Receives the charge response for one chosen channel and wraps it, with this listener's dialog
 * and channel, in a ChargeResultTask that Utils.runOnMainThread runs, so the dialog work that
 * follows stays on the main thread whatever thread delivers onResult.
 */
package com.ralsatec.official.pay;

import com.ralsatec.official.data.PayChannel;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Utils;

class ChargeResultListener implements IBaseResultListener {
    final PayChannel channel;
    final PaymentListDialog dialog;

    public ChargeResultListener(PaymentListDialog dialog, PayChannel channel) {
        this.dialog = dialog;
        this.channel = channel;
    }

    @Override
    public void onResult(final BaseResult result) {
        Utils.runOnMainThread(new ChargeResultTask(this, result));
    }
}
