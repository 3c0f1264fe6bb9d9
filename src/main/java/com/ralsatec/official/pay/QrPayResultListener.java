/*
 * Feeds the QR dialog's result into the order flow; a non-zero result first restarts the order
 * poll that QrPayTask stopped, then every result goes to onOrderResult and handleOrderResult.
 */
package com.ralsatec.official.pay;

import com.ralsatec.official.listener.IThirdPayListener;

class QrPayResultListener implements IThirdPayListener {
    final QrPayTask task;

    public QrPayResultListener(QrPayTask task) {
        this.task = task;
    }

    @Override
    public void onPayResult(int resultCode) {
        if (resultCode != 0) {
            PaymentListDialog.startOrderQuery(task.dialog, task.bundle);
        }
        task.dialog.onOrderResult(task.bundle, resultCode);
        PaymentListDialog.handleOrderResultStatic(task.dialog, task.bundle, resultCode);
    }
}
