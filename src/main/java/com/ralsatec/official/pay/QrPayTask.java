/*
 * Shows the QR payment dialog for the two QR pay types on the main thread. It stops the order
 * poll, reads the QR link and expiry from the order result, which must be a SubPayResult, and
 * passes along the price text as shown, the order amount in cents, the chosen voucher, the channel
 * and the shared order Bundle. Results return through QrPayResultListener, which may restart
 * polling.
 */
package com.ralsatec.official.pay;

import android.os.Bundle;

import com.ralsatec.official.data.PayChannel;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.entity.result.SubPayResult;

class QrPayTask implements Runnable {
    final PaymentListDialog dialog;
    final ResultRequest request;
    final Bundle bundle;
    final PayChannel channel;

    public QrPayTask(PaymentListDialog dialog, ResultRequest request, Bundle bundle, PayChannel channel) {
        this.dialog = dialog;
        this.request = request;
        this.bundle = bundle;
        this.channel = channel;
    }

    @Override
    public void run() {
        PaymentListDialog.stopOrderQueryFromOuter(this.dialog);
        // A result of another type throws ClassCastException here, after the poll was stopped and
        // before any dialog appears.
        SubPayResult payResult = (SubPayResult) this.request;
        DialogLauncher.show(
                PaymentListDialog.getDialogActivity(this.dialog), PaymentQrDialog.class, DialogLauncher.newArgs()
                        .put("key_show_back", true)
                        .put("key_show_close", false)
                        .put("qr_url", payResult.subPayUrl)
                        .put("expireAt", payResult.expireAt)
                        .put("final_amount", PaymentListDialog.getPriceView(this.dialog).getText().toString().trim())
                        .put("key_full_height", this.dialog.fullHeight)
                        .put("key_order_info", bundle)
                        .put("mOrderAmount", PaymentListDialog.getAmount(this.dialog))
                        .put("key_benefit", PaymentListDialog.getSelectedBenefit(dialog))
                        .put("key_pay_channel", this.channel)
                        .put("listener", new QrPayResultListener(this)),
                false
        );
    }
}
