/*
 * Starts an Alipay payment from server-supplied order data and reports the outcome to an
 * OnPayListener. pay checks the sign, builds the request string, then runs the blocking PayTask
 * call on a new worker thread. The result is posted back through the inherited mHandler, where its
 * status code selects success, cancel or failure, and a TrackEvent is logged for each outcome. The
 * other channel operations do nothing here, and isSessionValid always answers false.
 */
package com.ralsatec.official.third.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.entity.result.ResultRequestAlipayTenpay;
import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.domain.PayResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.third.interfaces.OnPayListener;
import com.ralsatec.official.third.interfaces.OnShareListener;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.aliplug.AliPayResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ThirdAliPay extends BaseThird {


    public ThirdAliPay(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.ALI_PAY;
    }

    @Override
    public void init(Map<String, Object> params) {

    }

    @Override
    public void login(OnLoginListener onLoginListener) {

    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public void share(OnShareListener onShareListener) {

    }

    @Override
    public void pay(final ResultRequest resultRequest, final OnPayListener onPayListener) {
        Logger.d("ali...pay");
        // The cast assumes callers pass a ResultRequestAlipayTenpay; any other ResultRequest
        // subtype throws ClassCastException here.
        ResultRequestAlipayTenpay data = (ResultRequestAlipayTenpay) resultRequest;

        // Falls back to "alipay" when the request carries no payType, so tracking events always
        // get a non-empty label.
        String pt = "alipay";
        if (!TextUtils.isEmpty(data.payType)) {
            pt = data.payType;
        }

        final String payType = pt;

        final String orderInfo = data.aliContent;
        String sign = data.aliSign;
        final String aliV = data.aliV;
        // A missing sign, or the literal text "null", fails the payment at once with a null
        // message, before any thread is started.
        if (TextUtils.isEmpty(sign) || sign.equals("null")) {
            Logger.e("alis is empty");
            TrackEvent.payThirdResult(payType, "0", "alis is empty");
            onPayListener.onPayFailed(getChannel(), null);
            return;
        }

        try {
            // URL-encoding escapes characters such as '+' or '=' in the sign; if the charset were
            // unsupported, the sign would stay unencoded.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For orderInfo "a=1" and sign "x+y", this gives a=1&sign="x%2By"; only the older pay call
        // uses this string.
        final String payInfo = orderInfo + "&" + "sign=" + "\"" + sign + "\"";

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                Logger.d("payInfo= " + payInfo);
                // PayTask blocks until the Alipay flow ends, which is why this runs off the
                // calling thread.
                PayTask payTask = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                AliPayResult aliPayResult;

                // When aliV is "2", payV2 gets the order string exactly as sent, with no sign
                // appended; any other value, including null, uses pay with payInfo.
                if ("2".equals(aliV)) {
                    aliPayResult = new AliPayResult(payTask.payV2(orderInfo, true));
                } else {
                    aliPayResult = new AliPayResult(payTask.pay(payInfo, true));
                }

                Logger.d("ali: " + aliPayResult);

                final AliPayResult resultObj = aliPayResult;
                // resultStatus 为“9000”或“8000”时按支付成功处理
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String resultStatus = resultObj.resultStatus;
                        // Both success branches build the same PayResult with status 0, so the
                        // listener cannot tell which of the two codes arrived.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            PayResult payResult = new PayResult();
                            payResult.setStatus(0);
                            TrackEvent.payThirdResult(payType, "1", "success");
                            onPayListener.onPaySucceed(getChannel(), payResult);
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            PayResult payResult = new PayResult();
                            payResult.setStatus(0);
                            TrackEvent.payThirdResult(payType, "1", "success");
                            onPayListener.onPaySucceed(getChannel(), payResult);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            //取消支付
                            TrackEvent.payThirdResult(payType, "0", "cancel");
                            onPayListener.onPayCancel(getChannel());
                        } else {
                            // 其它状态值则为支付失败
                            TrackEvent.payThirdResult(payType, "0", resultObj.toString());
                            // The failure message is the whole AliPayResult string, which is sent
                            // to tracking and to the listener alike.
                            onPayListener.onPayFailed(getChannel(), resultObj.toString());
                        }

                    }
                });
            }
        };
        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
