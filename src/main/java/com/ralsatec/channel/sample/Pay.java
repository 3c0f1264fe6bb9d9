/*
 * Simulates a channel payment for the sample. pay stores the order in a field and asks the server
 * whether the last logged-in user name is a test account. Only on a successful reply does it show
 * a mock payment dialog, whose success, fail and cancel buttons each end in one call on the game's
 * pay listener. Every server callback hops to the UI thread before touching dialogs or listeners.
 * The orderInfo field is shared by all of these paths, so each report uses the order from the most
 * recent pay call.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IPayBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.utils.SampleUtils;
import com.ralsatec.channel.sample.view.FuncExplainDialog;
import com.ralsatec.channel.sample.view.SimplePayDialog;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IPayListener;

/**
 * 更多接口请参考父类接口方法注释；
 */
public class Pay implements IPayBase {
    private static final String TAG = "ralsatec.sample.pay";
    /**
     * Set by each pay call and read by the button and server handlers; it is null until the first
     * pay.
     */
    private OrderInfo orderInfo = null;

    /**
     * 需要从渠道sdk中获取的参数，用于给ultraSdk后台提供参数信息；如果无需传递，请返回null，不要返回""
     */
    @Override
    public String getChannelPayParams() {
        return null;
    }

    /**
     * 发起支付；先校验当前用户是否为测试账号，通过后弹出模拟支付框；
     */
    @Override
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        Log.d(TAG, "pay");
        this.orderInfo = orderInfo;
        // The user name comes from local preferences; an empty name is still sent when none was
        // stored.
        HttpApi.getInstance().checkIsTestAccount(activity, getLastUserName(activity), new ICommonListener() {
            @Override
            public void onFailed(int errCode, String message) {
                activity.runOnUiThread(() -> handleTestAccountResult(errCode, activity, message));
            }

            private void handleTestAccountResult(int errCode, Activity activity, String message) {
                IPayListener payListener;
                // A 200 arriving through onFailed is treated as the not-a-test-account case: it
                // shows the explanation dialog and reports the fixed error code. Any other code
                // forwards the server's message instead.
                if (errCode == 200) {
                    FuncExplainDialog dialog = new FuncExplainDialog(activity, "支付测试说明", buildTestAccountTip());
                    dialog.show();
                    payListener = RalsaTec.getInstance().getPayListener();
                    payListener.onFailed(getOrderInfo().getCpOrderId(), ErrorCode.SAMPLE_PAY_FAILED_WITH_NOT_TEST_ACCOUNT.getCodeAndMessage());
                } else {
                    payListener = RalsaTec.getInstance().getPayListener();
                    payListener.onFailed(getOrderInfo().getCpOrderId(), message);
                }
            }

            @Override
            public void onSuccess(int code, String data) {
                activity.runOnUiThread(() -> proceedWithPay(orderInfo, roleInfo, activity));
            }

            private void proceedWithPay(OrderInfo orderInfo, RoleInfo roleInfo, Activity activity) {
                // Order details and role details are joined by a newline, and the result serves as
                // both the history record and the dialog body.
                String payMessage = SampleUtils.getOrderInfoContent(orderInfo) + "\n" + SampleUtils.getPayRoleInfo(roleInfo);
                HistoryUtils.put(new HistoryUtils.Record("pay", System.currentTimeMillis(), payMessage));
                showPayDialog(activity, payMessage, orderInfo);
            }
        });
    }

    private String buildTestAccountTip() {
        StringBuilder tipBuilder = new StringBuilder();
        String docUrl = "https://docs.example/wiki/test-account";
        // Builds HTML-style text with a line break and a colored link to the setup document; the
        // dialog receives it as a plain String.
        tipBuilder.append("为防止母包泄露后玩家盗刷，只能用测试账号支付。")
                .append("<br>")
                .append("请登录测试账号，如没有请联系CP运营按")
                .append("<font color=\"#03A9F4\"><a href=").append("\"").append(docUrl).append("\"").append(">")
                .append("操作文档")
                .append("</font>")
                .append("添加。")
                .append("\n");
        return tipBuilder.toString();
    }

    private String getLastUserName(Activity activity) {
        // Reads the private "simple_sdk" preferences and returns the empty string if no last user
        // was saved.
        return activity.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE)
                .getString("simple_last_user", "");
    }

    private void showPayDialog(Activity activity, String message, OrderInfo orderInfo) {
        Log.d(TAG, "showPayDialog");
        SimplePayDialog dialog = new SimplePayDialog(activity, message);
        dialog.setOnSuccessListener(v -> onSuccessClick(activity, orderInfo, v));
        dialog.setOnFailListener(this::onFailClick);
        // The cast makes View.OnClickListener the target type of the method reference passed to
        // setOnCancelListener.
        dialog.setOnCancelListener((View.OnClickListener) this::onCancelClick);
        dialog.show();
    }

    private void onSuccessClick(Activity activity, OrderInfo orderInfo, View v) {
        // Pressing success does not report success by itself. The server is told first, using the
        // SDK order id, and the game hears success or failure only from that reply.
        HttpApi.getInstance().sampleNotifyPaySuccess(activity, orderInfo.getSdkOrderId(), new ICommonListener() {
            @Override
            public void onFailed(int errCode, String message) {
                activity.runOnUiThread(() -> onFailureResult(message));
            }

            @Override
            public void onSuccess(int code, String data) {
                activity.runOnUiThread(() -> onSuccessResult(orderInfo));
            }

            private void onSuccessResult(OrderInfo orderInfo) {
                // The order ids come from the shared field, while the extra params come from the
                // order captured when the dialog was shown.
                RalsaTec.getInstance().getPayListener().onSuccess(getOrderInfo().getSdkOrderId(),
                        getOrderInfo().getCpOrderId(), orderInfo.getExtraParams());
            }

            private void onFailureResult(String message) {
                RalsaTec.getInstance().getPayListener().onFailed(getOrderInfo().getCpOrderId(), message);
            }
        });
    }

    private void onFailClick(View v) {
        RalsaTec.getInstance().getPayListener()
                .onFailed(orderInfo.getCpOrderId(), ErrorCode.SAMPLE_VIRTUAL_PAY_FAILED.getCodeAndMessage());
    }

    private void onCancelClick(View v) {
        RalsaTec.getInstance().getPayListener().onCancel(orderInfo.getCpOrderId());
    }

    private OrderInfo getOrderInfo() {
        return orderInfo;
    }

}
