/*
 * Starts payment through ThirdController on the WE_CHAT channel with payRequest and gets the
 * outcome back through this dialog's OnPayListener callbacks. startPay returns true as soon as the
 * call is made, because the result arrives later. Each callback only records a
 * payThirdResultReturn event for "ada_wx_app": "1" for success, or "0" with "cancel" or the
 * failure message.
 */
package com.ralsatec.official.pay;

import android.app.Activity;

import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.ResultRequestAdaWxAppPay;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdController;
import com.ralsatec.official.third.domain.PayResult;
import com.ralsatec.official.third.interfaces.OnPayListener;

public class PaymentAdaWxAppDialog extends BaseThirdPayDialog<ResultRequestAdaWxAppPay> implements OnPayListener {

    public PaymentAdaWxAppDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getPayChannel() {
        return "ada_wx_app";
    }

    @Override
    public boolean startPay() {
        ThirdController.payThird(getActivity(), ThirdChannel.WE_CHAT, payRequest, this);
        return true;
    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        TrackEvent.payThirdResultReturn("ada_wx_app", "0", "cancel");
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String msg) {
        TrackEvent.payThirdResultReturn("ada_wx_app", "0", msg);
    }

    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult result) {
        TrackEvent.payThirdResultReturn("ada_wx_app", "1", "success");
    }
}
