/*
 * Base for dialogs that hand payment to an external channel through a subclass's startPay and then
 * wait for confirmation. After showing, onPostShow calls startPay with the request from the order
 * bundle. If it starts, a background poll timer runs; otherwise a start-failed message appears.
 * checkOrderState is called silently by the timer, with loading text and messages by the paid
 * button, and with a tip on the first resume after payment starts. A paid or failed status sets
 * payState and goes back, and onDestroy reports payState, which defaults to 2, to tracking and the
 * listener.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.OrderStateResult;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.lib.widget.roundview.RoundLinearLayout;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IThirdPayListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.ErrorCodes;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ThrottleUtils;
import com.ralsatec.official.util.Utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：第三方支付弹窗基类
 */
public abstract class BaseThirdPayDialog<Result extends ResultRequest> extends BasePayDialog {

    /**
     * Static, so the first computed size is shared by every later instance in the process.
     */
    private static int cachedDialogWidth;
    private static int cachedDialogHeight;

    private TextView tipContent;
    private FancyButton paidButton;
    private FancyButton returnGameButton;
    private Timer pollTimer;
    private boolean loadingVisible;
    private IThirdPayListener thirdPayListener;
    /**
     * Set only after startPay returns true and cleared by notifyCallerResult; it gates the
     * one-time query in onResume.
     */
    protected boolean payStarted;
    protected Result payRequest;
    protected String loginName;
    protected String orderNumber;
    protected WebView webView;
    /**
     * Set by onPause and onResume and read by showAfterDelay to decide whether to show the waiting
     * view.
     */
    private Boolean dialogFront;
    /**
     * Ensures the resume-time order query runs at most once per dialog.
     */
    protected boolean resumeChecked;
    protected int payState;

    public BaseThirdPayDialog(Activity activity) {
        super(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemePayThirdDialog));
        Utils.getOrientation(activity);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        orderInfo = (Bundle) getArgument("key_order_info");
        thirdPayListener = (IThirdPayListener) getArgument("listener");
        // The serialized pay arguments become payRequest, which hasValidRequest checks before
        // startPay is called.
        payRequest = (Result) orderInfo.getSerializable("global.paymentlist.pay_args");
        loginName = orderInfo.getString("global.user.login_name");
        orderNumber = orderInfo.getString("global.paymentlist.pay_order_number");
        // Defaults to 2, tracked as "cancel" if no result replaces it before onDestroy.
        payState = 2;
    }

    public abstract boolean startPay();

    public boolean hasValidRequest() {
        // A null request or one whose isDataEnable is false means startPay is never called.
        return payRequest != null && payRequest.isDataEnable();
    }

    private void cancelTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public void onPostShow() {
        super.onPostShow();
        handlePaymentStart();
        // Six seconds after showing, the dimmed waiting view appears only if the dialog is still
        // in front.
        handler.postDelayed(this::showAfterDelay, 6000L);
    }

    private void showWaitingView() {
        if (isActivityGone()) return;
        setLoadingVisible(true);
    }

    private void showAfterDelay() {
        Logger.d("showAfter#mHandler isDialogFront:" + dialogFront);

        if (dialogFront) {
            setLoadingVisible(true);
        }
    }

    @Override
    public boolean useFixedHeight() {
        return false;
    }

    private void handlePaymentStart() {
        boolean b = false;

        // The order-to-pay event records whether the request was usable, and payThirdResult is
        // recorded right after startPay returns, before its value is checked.
        if (hasValidRequest()) {
            TrackEvent.trackParams("c_p_order_topay","result","1","reason","success");
            Logger.d("bp....");
            b = startPay();
            TrackEvent.payThirdResult(getPayChannel(),"1","success");
        } else {
            Logger.d("bp....rrw..is..error:");
            TrackEvent.trackParams("c_p_order_topay","result","0","reason","no request result");
        }

        Logger.d("支付ret:" + b);
        // On true, polling starts and payStarted is set. On false, including an unusable request,
        // message -1 ("启动支付失败") shows after 200 ms.
        if (b) {
            startPollTimer();
            this.payStarted = true;
        } else {
            Logger.d("showOrderState -1");
            notifyResultDelayed(-1);
        }
    }

    public void notifyResultDelayed(int code) {
        // The 200 ms delay is posted on handler, so the message shows on the handler's thread
        // after the current work finishes.
        handler.postDelayed(() -> showErrorMessage(code), 200L);
    }

    @Override
    public int getDialogWidth() {
        // 184 dp wide; the height in getDialogSize is 364 dp, and both are cached statically.
        return cachedDialogWidth > 0 ? cachedDialogWidth : (cachedDialogWidth = dpToPx(184.0F));
    }

    @Override
    public int getDialogSize() {
        return cachedDialogHeight > 0 ? cachedDialogHeight : (cachedDialogHeight = dpToPx(364.0F));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = getViewId(view);

        if (id == R.id.zzsdk_btn_paid) {
            // The paid button asks for a full query with loading text and result messages, but it
            // is still subject to the throttle because showTip is false.
            checkOrderState(true, true, false);
        } else if (id == R.id.zzsdk_btn_return_game) {
            // Returning to the game sets state 2, tracked as cancel, and goes back.
            notifyCallerResult(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
        reportFinalResult();
    }

    @Override
    public void onPause() {
        super.onPause();
        dialogFront = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        dialogFront = true;

        // On the first resume after payment starts, the order is queried once with showTip, which
        // bypasses the throttle.
        if (!resumeChecked && payStarted) {
            resumeChecked = true;
            checkOrderState(false, false, true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_third_pay_tip;
    }

    @Override
    public String toString() {
        return "ThirdPay";
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    /**
     * 根据状态码显示错误提示
     *
     * @param message 状态
     */
    private void showErrorMessage(int message) {
        String content = null;

        // -1 means start failed, 1 means the server connection failed and 2 means the state is
        // unknown; any other code shows nothing.
        switch (message) {
            case -1:
                content = "启动支付失败！";
                break;
            case 1:
                content = ErrorCodes.MessageKey.CC_TRY_CONNECT_SERVER_FAILED.getText();
                break;
            case 2:
                content = "订单状态未知，请稍候重试！";
                break;
        }

        if (content != null) {
            showMessage(content);
        }
    }

    private void reportFinalResult() {
        // 埋点：支付结果返回
        if (payState != 3) {
            if (payState == 0) {
                TrackEvent.payThirdResultReturn(getPayChannel(),"1","success");
            } else if (payState == 2) {
                TrackEvent.payThirdResultReturn(getPayChannel(),"0","cancel");
            } else {
                TrackEvent.payThirdResultReturn(getPayChannel(),"0","failed");
            }
            if (thirdPayListener != null) {
                thirdPayListener.onPayResult(payState);
            }
        }
    }

    private void notifyConnectFailed() {
        notifyResultDelayed(1);
    }

    /**
     * Static bridge used by the anonymous reply listener to reach the private notifyCallerResult.
     */
    public static void notifyResult(BaseThirdPayDialog thiz, int ret) {
        thiz.notifyCallerResult(ret);
    }

    private void notifyCallerResult(int ret) {
        Logger.d("notifyCallerResult ...");
        // Clearing payStarted stops a later onResume from querying again.
        payStarted = false;
        payState = ret;
        DialogLauncher.goBack(activity);
    }

    @Override
    public void initViews() {
        setBgColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_dialog_pp_bg_color)));
        setCornerRadius(dpToPx(8.0F));
        TextView title = findViewById(R.id.zzsdk_tv_tip_title);
        tipContent = findViewById(R.id.zzsdk_tv_tip_content);
        title.setText("提示");
        webView = findViewById(R.id.zzsdk_webview);
        // 支持Javascript
        WebSettings webSettings = webView.getSettings();
        // JavaScript, script-opened windows and DOM storage are enabled for pages shown in
        // webView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        paidButton = findViewById(R.id.zzsdk_btn_paid);
        returnGameButton = findViewById(R.id.zzsdk_btn_return_game);
        paidButton.setOnClickListener(this);
        returnGameButton.setOnClickListener(this);
        // The tip layout starts hidden; because the change is posted, it applies after initViews
        // returns.
        setLoadingVisible(false);
    }

    private void applyDimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // A dim of 0.4 darkens the screen behind the dialog partway.
            attr.dimAmount = amount;  // 0.0f表示完全透明，1.0f表示完全遮挡
            // 应用属性
            window.setAttributes(attr);
            // 启用背景变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void setLoadingVisible(final boolean show) {
        // Posting to the main looper lets the timer thread and other callers change visibility,
        // while loadingVisible is only read and written on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // Showing twice is skipped so the dim is not reapplied. Hiding always runs,
                    // but it does not undo the dim.
                    if (loadingVisible) return;
                    loadingVisible = true;
                    applyDimAmount(0.4f);
                    getTipLayout().setVisibility(View.VISIBLE);
                } else {
                    loadingVisible = false;
                    getTipRootLayout().setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Both getters return contentLayout, so show and hide act on the same view.
     */
    private RoundLinearLayout getTipRootLayout() {
        return contentLayout;
    }

    private RoundLinearLayout getTipLayout() {
        return contentLayout;
    }

    /**
     * 定时轮询订单状态
     */
    private void startPollTimer() {
        cancelTimer();
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkOrderState(false, false, false);
            }
        }, 10000L, 5000L);
    }

    public static void checkOrderStateWith(BaseThirdPayDialog thiz, boolean showLoading, boolean showOrderState, boolean showTip) {
        thiz.checkOrderState(showLoading, showOrderState, showTip);
    }

    private void checkOrderState(final boolean showLoading, final boolean showOrderState, final boolean showTip) {
        Logger.d("requestCheckOrderState showLoading:" + showLoading + " showOrderState:" + showOrderState + ";showView:" + showTip);

        // Throttled queries are dropped unless showTip is set.
        if (ThrottleUtils.isThrottled(ThrottleUtils.ThrottleKey.QUERY_ORDER_STATE) && !showTip) {
            Logger.d("requestCheckOrderState...is..in...invalid..time");
            return;
        }
        if (isActivityGone()) return;
        if (showLoading) {
            // If no reply arrives within 6 s, the pending action hides the loading text and shows
            // the connection-failed message; an earlier reply cancels it through onDismiss.
            showWithDelay("查询中...", 6000L, this::notifyConnectFailed);
        }
        if (showTip) {
            // Shows an empty loading text; after 3 s without a reply, the waiting view is shown
            // instead.
            showWithDelay("", 3000L, this::showWaitingView);
        }
        HttpApi.getInstance().queryOrderState(activity, orderNumber, loginName, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult baseResult) {
                Utils.runOnMainThread(() -> handleResult(showLoading, showTip, baseResult, showOrderState));
            }

            private void handleResult(boolean showLoading, boolean showView, BaseResult baseResult, boolean showOrderState) {
                Logger.d("onResult  showLoading:" + showLoading + ";showView:" + showView);

                try {
                    // Clears whichever timeout showLoading or showTip posted, so it cannot fire
                    // after the reply arrives.
                    if (showLoading || showView) {
                        onDismiss();
                    }
                    if (isActivityGone()) return;

                    OrderStateResult resultOrder = (OrderStateResult) baseResult;

                    // On a missing or unsuccessful reply, only the caller flags decide the
                    // outcome: message 1 for the paid button and the waiting view for the resume
                    // check. Silent polls just wait for the next tick.
                    if (resultOrder == null || !baseResult.isSuccess()) {
                        Logger.d("onResult  resultOrder == null:baseResult.is not success");
                        Logger.d("showOrderState:" + showOrderState);
                        if (showOrderState) {
                            notifyResultDelayed(1);
                        }
                        if (showView) {
                            setTipVisible(BaseThirdPayDialog.this, true);
                        }
                        return;
                    }

                    Constants.PayResult2 result = resultOrder.getPayStatus();
                    Logger.d("payStatus:" + result);
                    // Paid statuses end with state 0 and failed ones with state 1. Any other
                    // status keeps the dialog open and, depending on the flags, shows message 2 or
                    // the waiting view.
                    switch (result) {
                        case PAY_SUCCESS:
                        case PAY_SUCCESS_TO_COIN:
                        case SYN_SUCCESS:
                            notifyResult(BaseThirdPayDialog.this, 0);
                            break;
                        case PAY_FAILED:
                        case ORDER_FAILED:
                            notifyResult(BaseThirdPayDialog.this, 1);
                            break;
                        default:
                            Logger.d("default  订单异常 showOrderState:" + showOrderState + ";showView:" + showView);
                            if (showOrderState) {
                                notifyResultDelayed(2);
                            }
                            if (showView) {
                                setTipVisible(BaseThirdPayDialog.this, true);
                            }
                            break;
                    }
                } catch (Exception exception) {
                    // Exceptions from the cast or the status handling are logged and swallowed so
                    // that polling continues.
                    Logger.d("requestCheckOrderState异常:" + exception.getMessage());
                    ExceptionLogger.logException(exception);
                }
            }
        });
    }

    /**
     * Static bridge that lets the anonymous listener toggle the private loading view.
     */
    public static void setTipVisible(BaseThirdPayDialog thiz, boolean setTipVisible) {
        thiz.setLoadingVisible(setTipVisible);
    }

    public abstract String getPayChannel();
}
