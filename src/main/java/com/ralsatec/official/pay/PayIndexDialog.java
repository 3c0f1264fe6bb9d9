/*
 * Invisible loading dialog that obtains the payment list and hands it to PaymentListDialog. If the
 * static cache has been filled by fetchPaymentListInBackground, the list dialog opens immediately
 * with key_pay_newest false. Otherwise a 6-second loading countdown starts, a list request built
 * from the order Bundle is sent, and the reply opens the list dialog with key_pay_newest true. If
 * the countdown ends, an alert's button reports a failed payment, dispatches code 3 and dismisses
 * the dialog.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.ChargeRequest;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.BenefitsResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.ErrorCodes;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * 充值弹窗，只展示loading态，获取到充值列表就会直接跳转展示充值列表弹窗
 */
public class PayIndexDialog extends BasePayDialog {

    /**
     * Shared by all instances. It is filled only by a successful BenefitsResult from the
     * background fetch and cleared only when clearCache is true; replies to this dialog's own
     * request are never stored here.
     */
    private static BaseResult cachedPaymentList;

    public PayIndexDialog(Activity activity) {
        super(activity, ResourceIdResolver.resolveId(activity, R.style.ZZLoadingDialog));
    }

    /**
     * Wrapped in a catch of Throwable, so any exception while starting the load is logged rather
     * than propagated.
     */
    private void loadPayments() {
        try {
            TrackEvent.trackParams("c_p_paylist_start");
            // A cached list skips both the network request and the countdown.
            if (cachedPaymentList != null) {
                DialogLauncher.show(activity, PaymentListDialog.class,
                        DialogLauncher.newParams()
                                // 支付过程中不再显示返回按钮
                                .put("key_show_back", false)
                                // 是否需要弹出到顶层
                                .put("key_overlay", true)
                                .put("key_order_info", orderInfo)
                                .put("key_pay_list", cachedPaymentList)
                                .put("key_pay_newest", false)
                                .put("key_show_close", true),
                        true);
                return;
            }
            ChargeRequest param = buildPaymentParamsFromBundle(orderInfo);

            /** 显示 6s loading 倒计时 */
            showWithDelay(getString(R.string.zzsdk_in_loading), 6000, new Callback2() {
                @Override
                public void onDone() {
                    showAlert(ErrorCodes.MessageKey.CC_TRY_CONNECT_SERVER_TIMEOUT.getMessage(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Timeout handling: sends result 1 for the order's amount in
                                    // cents, then the code-3 message, then dismisses through the
                                    // activity.
                                    final Bundle orderInfo = PayIndexDialog.this.orderInfo;
                                    int amount = orderInfo.getInt("global.caller.amount", 0);
                                    sendPayResult(PayIndexDialog.this.orderInfo, amount, 1);
                                    dispatchMessage(PayIndexDialog.this.orderInfo, 1, 3, null);
                                    DialogLauncher.dismiss(getContextActivity(PayIndexDialog.this));
                                }
                            });
                }
            });
            HttpApi.getInstance().getPaymentListNew(activity, param, new IBaseResultListener() {
                @Override
                public void onResult(final BaseResult result) {
                    Utils.runOnMainThread(() -> handleResult(result));
                }

                private void handleResult(BaseResult result) {
                    onDismiss();
                    // An empty response is only tracked; the code still goes on to open the list
                    // dialog with this result.
                    if (TextUtils.isEmpty(result.getOriginalResponseData())) {
                        TrackEvent.trackParams("c_p_paylist_get",
                                "result", "0",
                                "reason", "get payment list, data is empty");
                    }

                    // If the dialog's layout is no longer alive, for example after the dialog was
                    // closed, the list dialog is not opened.
                    if (!isLayoutAlive()) {
                        TrackEvent.trackParams("c_p_paylist_get",
                                "result", "0",
                                "reason", "layout is not alive");
                        return;
                    }

                    DialogLauncher.show(getHostActivity(PayIndexDialog.this), PaymentListDialog.class,
                            DialogLauncher.newParams()
                                    // 支付过程中不再显示返回按钮
                                    .put("key_show_back", false)
                                    // 是否需要弹出到顶层
                                    .put("key_overlay", true)
                                    .put("key_order_info", orderInfo)
                                    .put("key_pay_list", result)
                                    .put("key_pay_newest", true)
                                    .put("key_show_close", true),
                            true);
                }
            });
        } catch (Throwable t) {
            ExceptionLogger.logException(t);
        }

    }

    /**
     * Used for the background prefetch, which has no order: server id and session values come from
     * stored data, imsi is empty, the amount is the fixed string "9999", and no prop fields are
     * set.
     */
    private static ChargeRequest buildPaymentParams(Context context) {
        ChargeRequest requestParameter = new ChargeRequest();
        requestParameter.gameServerId = Utils.getGameServerId(context);
        requestParameter.imsi = "";
        requestParameter.loginName = SessionManager.getInstance(context).getLoginName();
        requestParameter.accessToken = SessionManager.getInstance(context).getAccessToken();
        requestParameter.amount = "9999";
        return requestParameter;
    }

    public static Activity getContextActivity(PayIndexDialog directMob_Pay) {
        return directMob_Pay.activity;
    }

    public static Activity getHostActivity(PayIndexDialog directMob_Pay) {
        return directMob_Pay.activity;
    }

    @Override
    public int getLayoutId() {
        // 不加载页面，先loading，获取到正确的才跳转
        return 0;
    }

    @Override
    public boolean useFixedHeight() {
        return false;
    }

    @Override
    public String toString() {
        return "PayIndexDialog";
    }

    @Override
    public void initViews() {
        // Hides the content so that only the loading state is visible.
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Posting to a Handler bound to the current thread's looper defers the load until the
        // current message has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                startLoadPayments(PayIndexDialog.this);
            }
        });
    }

    private ChargeRequest buildPaymentParamsFromBundle(Bundle orderInfo) {
        ChargeRequest requestParameter = new ChargeRequest();
        requestParameter.gameServerId = orderInfo.getString("global.caller.game_server_id");
        requestParameter.imsi = orderInfo.getString("global.device.imsi");
        requestParameter.loginName = orderInfo.getString("global.user.login_name");
        requestParameter.accessToken = orderInfo.getString("global.user.access_token");
        requestParameter.propName = orderInfo.getString("global.caller.prop_name");
        requestParameter.propId = orderInfo.getString("global.caller.prop_id");
        // Converts cents to a price string, so 600 is divided down to 6.0 before price2str formats
        // it.
        requestParameter.amount = Utils.price2str(orderInfo.getInt("global.caller.amount", 0) / 100d);
        return requestParameter;
    }

    /**
     * Stores the result and returns it unchanged.
     */
    public static BaseResult cachePaymentList(BaseResult param) {
        cachedPaymentList = param;
        return param;
    }

    /**
     * With clearCache true the old list is dropped before the request is sent, so a failed reply
     * leaves the cache empty; with false, a failed reply keeps the previous list.
     */
    public static void fetchPaymentListInBackground(Context context, boolean clearCache) {
        Logger.d("getPaymentListOnBackground");
        if (clearCache) {
            cachedPaymentList = null;
        }
        ChargeRequest param = buildPaymentParams(context);
        HttpApi.getInstance().getPaymentListNew(context, param, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult result) {
                if (result instanceof BenefitsResult) {
                    if (result.isSuccess()) {
                        Logger.d("getPaymentListOnBackground success");
                        cachePaymentList(result);
                    }
                }
            }
        });
    }

    public static void startLoadPayments(PayIndexDialog directMob_Pay) {
        directMob_Pay.loadPayments();
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        // Fills the inherited orderInfo field, which loadPayments and the timeout handler read
        // later.
        orderInfo = (Bundle) getParam("key_order_info");
    }
}
