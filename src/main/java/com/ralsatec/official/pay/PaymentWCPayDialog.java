/*
 * Runs a WeChat app payment. startPay passes the request held by the base dialog to
 * ThirdController, with this dialog as the listener, so the outcome reaches the three
 * OnPayListener methods below. Each of those methods only records a tracking event: the "wechat"
 * channel, a "1" or "0" success flag and a reason.
 */
package com.ralsatec.official.pay;

import android.app.Activity;

import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.ResultRequestWeichat;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.PayResult;
import com.ralsatec.official.third.interfaces.OnPayListener;

public class PaymentWCPayDialog extends BaseThirdPayDialog<ResultRequestWeichat> implements OnPayListener {

    public PaymentWCPayDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getPayChannel() {
        return "wechat";
    }

    @Override
    public boolean startPay() {
        // startPay returns true as soon as the hand-off call returns; success or failure is known
        // only through the callbacks.
        ThirdController.payThird(getActivity(), ThirdChannel.WE_CHAT, payRequest, this);
        return true;
    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        TrackEvent.payThirdResultReturn("wechat", "0", "cancel");
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String error) {
        // A failure logs the error text as its reason, while a cancel logs the fixed word
        // "cancel"; both use flag "0".
        TrackEvent.payThirdResultReturn("wechat", "0", error);

    }

    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult order) {
        TrackEvent.payThirdResultReturn("wechat", "1", "success");
    }
}
