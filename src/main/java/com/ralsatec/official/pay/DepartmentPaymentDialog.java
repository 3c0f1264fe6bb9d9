/*
 * Runs a coin payment for one order as soon as the dialog's content is ready, then reports the
 * outcome to the caller. setParams has to run first, because it stores the order Bundle and the
 * amount in cents that buildPaymentParams and notifyPayCallback both read. The server reply is
 * handled on the main thread and leads to one of three outcomes: success goes to onPaySucceeded; a
 * described failure flagged with showTips opens a tip dialog; any other failure goes to
 * onPayFailed. The success and failure paths send a callback through notifyPayCallback, show a
 * message and dismiss the loading dialog, and onDestroy sends one more message with code 3.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralsatec.official.PaymentCallbackInfo;
import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.ChargeRequest;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.RealNameTipDialog;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IFancyButtonClickListener;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.Map;

public class DepartmentPaymentDialog extends BasePayDialog {

    /**
     * Order Bundle taken from "key_order_info" in setParams; it supplies the request fields and is
     * read again when the result callback is built.
     */
    protected Bundle orderInfo2;
    /**
     * Price in cents from "global.caller.amount", defaulting to 0; it is divided by 100 for both
     * the request and the callback, so 648 becomes 6.48 before price2str formats it.
     */
    private int amountCents;

    public DepartmentPaymentDialog(Activity activity) {
        super(activity);
    }


    /**
     * Shows the in-progress text, records the tracking events, builds the request from orderInfo2
     * and posts it; the outcome arrives asynchronously in the listener below.
     */
    private void startZyCoinPay() {
        showText("支付中");
        TrackEvent.trackParams("c_p_choice_type", "pay_type", "zyCoin");
        TrackEvent.trackParams("c_p_click_pay", "pay_type", "zyCoin");
        TrackEvent.trackParams("c_p_orderto_cs");
        ChargeRequest param = buildPaymentParams(orderInfo2);
        HttpApi.getInstance().startPayByZyCoin(activity, param, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                // The listener may be called off the main thread, and handleResult touches
                // dialogs, so it is posted to the main thread.
                Utils.runOnMainThread(() -> handleResult(result));
            }

            private void dismissLoading() {
                hideLoading();
            }

            private void handleResult(BaseResult result) {
                // The dialog is dismissed before branching, so every outcome below starts with it
                // already closed.
                onDismiss();
                if (result.isSuccess()) {
                    TrackEvent.trackParams("c_p_order_get",
                            "result", "1", "reason", "success");
                    TrackEvent.trackParams("c_p_order_topay",
                            "result", "1", "reason", "success");
                    TrackEvent.payThirdResult("zyCoin", "1", "success");
                    TrackEvent.payThirdResultReturn("zyCoin", "1", "success");
                    finishPaySuccess(DepartmentPaymentDialog.this);
                } else if (result.mErrorDesc != null) {
                    TrackEvent.trackParams("c_p_order_get",
                            "result", "0", "reason", "order fail, "
                                    + result.mErrorDesc + ", order code:" + result.mErrorCode);
                    if (result instanceof ResultRequest) {
                        ResultRequest order = (ResultRequest) result;
                        // When the server sets showTips, a tip dialog shows the monthly
                        // remaining-amount label followed by surplusAmount and "元"; its button
                        // only hides the loading dialog, and the return skips finishPayFailure, so
                        // no failure callback is sent on this path.
                        if (order.showTips) {
                            String tips = getResourceActivity(DepartmentPaymentDialog.this).getResources()
                                    .getString(ResourceIdResolver.resolveId(getContextActivity(DepartmentPaymentDialog.this),
                                            R.string.zzsdk_the_month_surplus)) + order.surplusAmount + "元";
                            DialogLauncher.show(getDialogHostActivity(DepartmentPaymentDialog.this), RealNameTipDialog.class,
                                    DialogLauncher
                                            .newParams()
                                            .put("key_show_back", false)
                                            .put("fancy_button_listener", (IFancyButtonClickListener) () -> dismissLoading())
                                            .put("realNameTips", result.mErrorDesc)
                                            .put("surplus_time", tips));
                            return;
                        }
                    }
                    finishPayFailure(DepartmentPaymentDialog.this, result.mErrorDesc);
                } else {
                    TrackEvent.trackParams("c_p_order_get", "result", "0", "reason", "request error");
                    finishPayFailure(DepartmentPaymentDialog.this, "网络异常，请稍后重新尝试");
                }
            }
        });

    }


    /**
     * Sends result code 0, which notifyPayCallback maps to status 0, and only then shows the toast
     * and hides the loading dialog.
     */
    private void onPaySucceeded() {
        notifyPayCallback(orderInfo2, 0);
        showMessage("支付成功");
        hideLoading();
    }

    /**
     * Copies the caller's fields out of the order Bundle; a missing key leaves its field null,
     * because Bundle.getString returns null. The project id comes from the activity instead.
     */
    private ChargeRequest buildPaymentParams(Bundle orderInfo) {
        ChargeRequest param = new ChargeRequest();
        param.loginName = orderInfo.getString("global.user.login_name");
        param.gameRole = orderInfo.getString("global.caller.game_role");
        param.gameServerId = orderInfo.getString("global.caller.game_server_id");
        param.accessToken = orderInfo.getString("global.user.access_token");
        param.propName = orderInfo.getString("global.caller.prop_name");
        param.propId = orderInfo.getString("global.caller.prop_id");
        param.projectId = Utils.getProjectId(activity);
        param.cpOrder = orderInfo.getString("global.caller.cporder");
        param.amount = Utils.price2str(amountCents / 100.0);
        return param;
    }

    /**
     * These three accessors all return the same activity; the anonymous listener reaches the
     * dialog's activity through them.
     */
    public static Activity getContextActivity(DepartmentPaymentDialog directMob_Pay) {
        return directMob_Pay.activity;
    }

    public static Activity getResourceActivity(DepartmentPaymentDialog directMob_Pay) {
        return directMob_Pay.activity;
    }

    public static Activity getDialogHostActivity(DepartmentPaymentDialog directMob_Pay) {
        return directMob_Pay.activity;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initViews() {
        // The dialog has no layout or custom view of its own, so this controller state is the only
        // view setup it does.
        contentLayout.getController().setState(0);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Payment starts here instead of in the constructor, so the order info from setParams is
        // already available.
        startZyCoinPay();
    }

    public void hideLoading() {
        DialogLauncher.dismiss(activity, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent whenever the dialog is destroyed, with code 3 and no callback info, in addition to
        // any code 0 or 1 sent earlier by notifyPayCallback.
        dispatchMessage(orderInfo2, 1, 3, null);
    }

    /**
     * Maps the result code to a status code (0 becomes 0, 1 becomes -1, anything else such as 3
     * becomes -2), fills PaymentCallbackInfo from the order Bundle and amountCents, and dispatches
     * it under the original resultCode, not the status code.
     */
    private void notifyPayCallback(Bundle orderInfo, int resultCode) {
        // 发送通知
        int statusCode;
        switch (resultCode) {
            case 0:
                statusCode = 0;
                break;
            case 1:
                statusCode = -1;
                break;
            default:
                statusCode = -2;
                break;
        }
        PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
        // 读取结果价格，未使用
        orderInfo.get("global.paymentlist.pay_result_price");
        callbackInfo.amount = Utils.price2str(amountCents / 100.0);
        /** 游戏订单号 */
        callbackInfo.gameOrderNumber = orderInfo.getString("global.paymentlist.pay_order_number");
        /** 状态码：0：成功，-1：失败，-2：其他 */
        callbackInfo.statusCode = statusCode;
        /** 支付渠道类型代码 */
        callbackInfo.payWayType = orderInfo.getInt("global.paymentlist.pay_channel_type", -1);
        callbackInfo.payWayName = orderInfo.getString("global.paymentlist.pay_channel_name");
        callbackInfo.currency = "RMB";
        dispatchMessage(orderInfo, 1, resultCode, callbackInfo);
    }

    /**
     * Failure path: result code 1 becomes status -1 in the callback, and then the error text is
     * shown.
     */
    private void onPayFailed(String errorInfo) {
        notifyPayCallback(orderInfo2, 1);
        showMessage(errorInfo);
        hideLoading();
    }

    /**
     * Static bridges that let the anonymous listener call the private success and failure
     * handlers.
     */
    public static void finishPaySuccess(DepartmentPaymentDialog directMob_Pay) {
        directMob_Pay.onPaySucceeded();
    }

    public static void finishPayFailure(DepartmentPaymentDialog directMob_Pay, String errorInfo) {
        directMob_Pay.onPayFailed(errorInfo);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        // If "key_order_info" is absent, orderInfo2 is null and the getInt call on the next line
        // throws a NullPointerException.
        orderInfo2 = (Bundle) getParam("key_order_info");
        amountCents = orderInfo2.getInt("global.caller.amount", 0);
    }
}
