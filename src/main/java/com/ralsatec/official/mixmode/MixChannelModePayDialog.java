/*
 * Transparent dialog that runs a mix-mode payment for the order bundle passed as "key_order_info".
 * parseArguments keeps the bundle and parses OrderParams from it, closing the dialog when the
 * bundle is missing. onShown tags the bundle with the current channel and calls
 * MixChannelManager.pay. Each outcome sets a status (cancel 2, failure 1, success the result's own
 * status), builds a PaymentCallbackInfo and dispatches it through LoginFlowManager.dispatchResult
 * with the caller's message id from the bundle. The dialog is then dismissed on the main thread.
 */
package com.ralsatec.official.mixmode;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.official.OrderParams;
import com.ralsatec.official.PaymentCallbackInfo;
import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.dialog.BaseFullscreenDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.domain.PayResult;
import com.ralsatec.official.third.interfaces.OnPayListener;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * 透明支付模式
 */
public class MixChannelModePayDialog extends BaseFullscreenDialog{

    /**
     * The order bundle from the arguments. When it is null, onShown does nothing.
     */
    private Bundle payParams;
    /**
     * Parsed from the bundle. Its amount feeds the callback sent to the game.
     */
    private OrderParams payOrder;

    public MixChannelModePayDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initViews() {
        return;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onShown() {
        super.onShown();
        if (payParams == null) {
            return;
        }
        setContentPadding(0);
        setStatusBarColorRes(R.color.zzsdk_transparent);
        setBackgroundColorRes(R.color.zzsdk_transparent);
        TrackEvent.TD("c_p_view_start", getClass().getCanonicalName());
        // Assumes mix mode is on, because getCurrentChannel returns null otherwise and the next
        // line reads from the result.
        ThirdChannel thirdChannel = MixChannelManager.getInstance().getCurrentChannel();
        // Channel type and name are stored in the bundle so that sendPaymentCallback can copy them
        // into the callback info.
        payParams.putInt("global.paymentlist.pay_channel_type", thirdChannel.getValueInt());
        payParams.putString("global.paymentlist.pay_channel_name", thirdChannel.getTag());
        MixChannelManager.getInstance().pay(activity, payOrder, new OnPayListener() {
            @Override
            public void onPayCancel(ThirdChannel channel) {
                TrackEvent.payThirdResultReturn(channel.getTag(), "0", "cancel");
                // Status 2 falls into the default branch and reaches the game as code -2.
                finishPayWithStatus(payParams, 2);
                Utils.runOnMainThread(this::dismissOnCancel);
            }

            @Override
            public void onPayFailed(ThirdChannel channel, String msg) {
                TrackEvent.payThirdResultReturn(channel.getTag(), "0", msg);
                finishPayWithStatus(payParams, 1);
                Utils.runOnMainThread(this::dismissOnFailed);
            }

            @Override
            public void onPaySucceed(ThirdChannel channel, PayResult result) {
                // Tracking uses the channel captured in onShown rather than the callback's channel
                // argument.
                TrackEvent.payThirdResultReturn(thirdChannel.getTag(), "1", "success");
                // The result's own status is passed through: 0 becomes code 0, 1 becomes -1, and
                // any other value becomes -2.
                finishPayWithStatus(payParams, result.getStatus());
                Utils.runOnMainThread(this::dismissOnSucceed);
            }

            // All three activity getters return the same field, so each dismiss closes the
            // dialog's own activity.
            private void dismissOnCancel() {
                DialogLauncher.dismiss(getActivityForFailed(MixChannelModePayDialog.this), true);
            }

            private void dismissOnFailed() {
                DialogLauncher.dismiss(getActivityForSucceed(MixChannelModePayDialog.this), true);
            }

            private void dismissOnSucceed() {
                DialogLauncher.dismiss(getActivityForCancel(MixChannelModePayDialog.this), true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dispatches result code 3 with no payload every time a dialog holding an order bundle is destroyed.
        if (payParams != null) {
            dispatchCallback(payParams, 1, 3, null);
        }
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * The amount is parsed as whole cents. For example, "600" becomes 600 and then 6.0 after
     * division, and a non-numeric amount throws NumberFormatException.
     */
    public void finishPayWithStatus(Bundle bundle, int statusCode) {
        sendPaymentCallback(bundle, Integer.parseInt(payOrder.getAmount()), statusCode);
    }

    public void sendPaymentCallback(Bundle bundle, int amount, int statusCode) {
        int code;
        // Maps status to a public code: 0 to 0, 1 to -1, and 2, 3 or any other value to -2.
        // dispatchCallback still receives the raw statusCode.
        switch (statusCode) {
            case 0: {
                code = 0;
                break;
            }
            case 1: {
                code = -1;
                break;
            }
            default: {
                code = -2;
                break;
            }
        }
        PaymentCallbackInfo paymentCallBackInfo = new PaymentCallbackInfo();
        paymentCallBackInfo.amount = Utils.price2str(amount / 100.0);
        paymentCallBackInfo.gameOrderNumber = bundle.getString("global.paymentlist.pay_order_number");
        paymentCallBackInfo.statusCode = code;
        paymentCallBackInfo.payWayType = bundle.getInt("global.paymentlist.pay_channel_type", -1);
        paymentCallBackInfo.payWayName = bundle.getString("global.paymentlist.pay_channel_name");
        // The currency is fixed for every mix-mode payment.
        paymentCallBackInfo.currency = "RMB";
        this.dispatchCallback(bundle, 1, statusCode, paymentCallBackInfo);
    }

    public boolean dispatchCallback(Bundle bundle, int what, int resultCode, Object obj) {
        int msgWhat;
        // Bundle.getInt returns 0 when the caller's message id is absent.
        msgWhat = bundle.getInt("global.caller.msg_what");
        LoginFlowManager.getInstance().dispatchResult(msgWhat, what, resultCode, obj);
        return true;
    }

    @Override
    public void parseArguments(Map<String, Object> arguments) {
        super.parseArguments(arguments);
        // A value of another type under this key would throw ClassCastException at this cast.
        payParams = (Bundle)getArgument("key_order_info");
        if (payParams == null) {
            // Without an order the dialog closes at once, and onShown and onDestroy skip payment
            // dispatch.
            closeDialog();
            return;
        }
        payOrder = OrderParams.fromBundle(payParams);
        Logger.d("mPayParams==>" + payOrder);
    }

    public static Activity getActivityForFailed(MixChannelModePayDialog dialog) {
        return dialog.activity;
    }

    public static Activity getActivityForSucceed(MixChannelModePayDialog dialog) {
        return dialog.activity;
    }

    public static Activity getActivityForCancel(MixChannelModePayDialog dialog) {
        return dialog.activity;
    }

    public static Bundle getPayParams(MixChannelModePayDialog dialog) {
        return dialog.payParams;
    }
}
