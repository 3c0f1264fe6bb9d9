/*
 * Binds the dialog to ResultRequestUionpay results, reports a null pay channel, and startPay
 * returns false without doing anything.
 */
package com.ralsatec.official.pay;

import android.app.Activity;

import com.ralsatec.official.entity.result.ResultRequestUionpay;

public class PaymentUnionDialog extends BaseThirdPayDialog<ResultRequestUionpay> {

    public PaymentUnionDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getPayChannel() {
        return null;
    }

    @Override
    public boolean startPay() {
        return false;
    }
}
