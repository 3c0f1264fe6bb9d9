/*
 * Runs our own payment list dialog. While the dialog is visible it polls the server for the
 * order's state and closes once the order counts as paid. readArguments fills the order bundle,
 * listener, login name and game role that the poll request uses. onShowDialog starts a Timer whose
 * background task calls checkOrderState, and each reply is handled on the main thread. A paid
 * reply sets payState through notifyCallerResult and goes back one dialog. onDestroy stops the
 * timer and reports payState to tracking and to the listener, with the subclass naming the channel
 * through getPayChannel.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.PayChannel;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.BenefitsResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IThirdPayListener;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.Utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：这部分是我们自己的支付列表
 */
public abstract class BaseOurPayDialog extends BasePayDialog {

    protected BenefitsResult.BenefitInfo benefit;
    protected int orderAmount;

    private Timer pollTimer;
    private IThirdPayListener thirdPayListener;
    protected PayChannel payChannel;
    protected int payState;
    protected String loginName;
    protected String gameRole;

    public BaseOurPayDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        // orderInfo must be read first because the next lines take their strings from it; if the
        // "key_order_info" argument is absent, those getString calls throw a NullPointerException.
        orderInfo = (Bundle) getArgument("key_order_info");
        thirdPayListener = (IThirdPayListener) getArgument("listener");
        loginName = orderInfo.getString("global.user.login_name");
        gameRole = orderInfo.getString("global.caller.game_role");
        fullHeight = getArgument("key_full_height", Boolean.FALSE).booleanValue();
        orderAmount = getArgument("mOrderAmount", Integer.valueOf(0)).intValue();
        benefit = getArgument("key_benefit", null);
        payChannel = getArgument("key_pay_channel", null);
        // The default of 2 is what reportPayResult tracks as "cancel", so a dialog closed without
        // a confirmed result counts as cancelled.
        payState = 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer before reporting keeps new polls from starting once the dialog is
        // being torn down.
        cancelPollTimer();
        reportPayResult();
    }

    @Override
    public void onShowDialog() {
        super.onShowDialog();
        startPollTimer();
    }

    /**
     * 取消轮询
     */
    public void cancelPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * 定时轮询订单状态
     */
    public void startPollTimer() {
        // Cancelling any existing timer first means repeated shows keep only one polling Timer
        // alive.
        cancelPollTimer();
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkOrderStateOf(BaseOurPayDialog.this);
            }
        }, 3000L, 5000L);
    }

    /**
     * Records the final state and leaves the dialog; the tracking event and listener call come
     * later, from onDestroy.
     */
    public void notifyCallerResult(int type) {
        Logger.d("notifyCallerResult ...");
        payState = type;
        DialogLauncher.goBack(activity);
    }

    public abstract String getPayChannel();

    private void reportPayResult() {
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

    /**
     * Static bridge that lets the anonymous TimerTask trigger the private check.
     */
    public static void checkOrderStateOf(BaseOurPayDialog thiz) {
        thiz.checkOrderState();
    }

    /**
     * 检查订单状态
     */
    private void checkOrderState() {
        Logger.d("requestCheckOrderState");
        // If the host activity is gone, no request is sent, but the timer keeps ticking until
        // onDestroy cancels it.
        if (isActivityGone()) {
            return;
        }
        HttpApi.getInstance().queryOrder(activity, gameRole, loginName, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult baseResult) {
                // The reply is handled via Utils.runOnMainThread, so notifyCallerResult and the
                // dialog navigation run on the UI thread.
                Utils.runOnMainThread(() -> checkResult(baseResult));
            }

            private void checkResult(BaseResult baseResult) {
                Logger.d("requestCheckOrderState...onResult");
                try {
                    if (isActivityGone()) {
                        return;
                    }
                    // Only error code 2 ends polling with success (state 0); any other code leaves
                    // the dialog open for the next tick.
                    if (baseResult.mErrorCode == 2) {
                        notifyCallerResult(0);
                    }
                } catch (Exception exception) {
                    Logger.d("requestCheckOrderState异常:" + exception.getMessage());
                    ExceptionLogger.logException(exception);
                }
            }
        });
    }
}
