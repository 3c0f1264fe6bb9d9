/*
 * Shared base for payment dialogs. It sizes the dialog, with full width and a height taken from
 * the screen and cached, and it ignores the back key and outside taps. It turns the caller's order
 * Bundle into a ChargeRequest and turns a pay outcome into a PaymentCallbackInfo. That info goes
 * to LoginFlowManager through dispatchMessage. It also manages one delayed callback on handler,
 * which showWithDelay posts and which showText and onDismiss cancel.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ralsatec.official.PaymentCallbackInfo;
import com.ralsatec.official.R;
import com.ralsatec.official.activity.SdkActivityMarker;
import com.ralsatec.official.data.ChargeRequest;
import com.ralsatec.official.dialog.BaseViewDialog;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.adapter.CustomTipDialog;
import com.ralsatec.official.entity.result.BenefitsResult;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

/**
 * 描述：这部分是关于支付的支持
 */
public abstract class BasePayDialog extends BaseViewDialog {

    /**
     * Subclasses fill this in readArguments; buildPayRequest and sendPayResult take their own
     * Bundle instead.
     */
    protected Bundle orderInfo;
    protected boolean fullHeight = false;
    /**
     * 0 means the height has not been computed yet; setFixedHeight can preset it.
     */
    private int cachedHeight;
    private int cachedLandscapeSize;
    private int cachedPortraitSize;
    /**
     * Only one delayed action is tracked, and a newer showText drops the older one.
     */
    private Runnable pendingAction;

    public BasePayDialog(Activity activity) {
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemePayDialog));
    }

    public BasePayDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Removing the runnable from handler stops its callback from running later.
     */
    private void cancelPendingAction() {
        if (pendingAction != null) {
            handler.removeCallbacks(pendingAction);
            pendingAction = null;
        }
    }

    private void applyFixedHeight() {
        // Subclasses opt out by returning false, as the third-party dialog does, leaving the
        // layout height untouched.
        if (useFixedHeight()) {
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.height = getContentHeight();
            contentLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onClickBack() {
        Logger.d("BaseViewDialog...onClickBack");
        DialogLauncher.goBack(activity);
    }

    @Override
    public void onClickClose() {
        DialogLauncher.closeAll(activity, activity instanceof SdkActivityMarker);
    }

    public int getContentHeight() {
        // A cached value wins even when fullHeight is set, because setFixedHeight writes the same
        // field.
        if (cachedHeight != 0) {
            return cachedHeight;
        }
        // 宽度一致，主要取固定的高度
        int maxHeight = Utils.getScreenHeight(activity);
        if (fullHeight) {
            int limit = getFullHeightMax();
            // Example: 500 dp at density 3 is 1500 px. A 2000 px screen returns 1500, and a 1200
            // px screen returns -1, which as a LayoutParams height means MATCH_PARENT. This branch
            // is not cached.
            return maxHeight > limit ? limit : -1;
        } else {
            // Example at density 3: min(1014, 2000 - 66) gives 1014 px on a 2000 px screen. On an
            // 800 px screen the result is 734, keeping a 22 dp margin.
            int limit = Math.min(dpToPx(338.0F), maxHeight - dpToPx(22.0F));
            return (cachedHeight = limit);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onShowDialog() {
        super.onShowDialog();
        applyFixedHeight();
    }

    public int getFullHeightMax() {
        return dpToPx(500.0F);
    }

    public boolean useFixedHeight() {
        return true;
    }

    /**
     * amount is in cents. If benefit is null, benefitId stays null.
     */
    public ChargeRequest buildPayRequest(Context context, Bundle data, int payWay, long amount, BenefitsResult.BenefitInfo benefit) {
        ChargeRequest request = new ChargeRequest();
        request.loginName = data.getString("global.user.login_name");
        request.gameRole = data.getString("global.caller.game_role");
        request.gameServerId = data.getString("global.caller.game_server_id");
        request.accessToken = data.getString("global.user.access_token");
        request.projectId = Utils.getProjectId(context);
        request.cpOrder = data.getString("global.caller.cporder");
        // Dividing by 100.0 keeps the cents: 1234 becomes 12.34, whereas integer division would
        // give 12.
        request.amount = Utils.price2str(amount / 100.0);
        request.chargeMode = "0";
        request.propName = data.getString("global.caller.prop_name");
        request.propId = data.getString("global.caller.prop_id");
        request.benefitId = (benefit != null ? benefit.id : null);
        request.appName = Utils.getAppName(activity);
        request.extra = "";
        // 针对某些支付方式进行单独提交某些信息.
        switch (payWay) {
            case 3:
            case 4:
                request.cardPassword = data.getString("global.paymentlist.pay_card_passwd");
                request.cardNo = data.getString("global.paymentlist.pay_card_no");
                request.cardType = String.valueOf(payWay);
                break;
            case 5:
            case 1001:
                request.imsi = data.getString("global.device.imsi");
                break;
        }
        return request;
    }

    public void sendPayResult(Bundle data, int amountCents, int resultCode) {
        int statusCode;

        // Maps resultCode 0 to 0, 1 to -1 and anything else to -2. dispatchMessage still receives
        // the unmapped resultCode.
        if (resultCode == 0) {
            statusCode = 0;
        } else if (resultCode == 1) {
            statusCode = -1;
        } else {
            statusCode = -2;
        }
        PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
        data.get("global.paymentlist.pay_result_price");
        // amountCents 600 becomes 6.0 before formatting.
        callbackInfo.amount = Utils.price2str(amountCents / 100.0);
        callbackInfo.gameOrderNumber = data.getString("global.paymentlist.pay_order_number");
        callbackInfo.statusCode = statusCode;
        // Defaults to -1 when the bundle has no channel type.
        callbackInfo.payWayType = data.getInt("global.paymentlist.pay_channel_type", -1);
        callbackInfo.payWayName = data.getString("global.paymentlist.pay_channel_name");
        callbackInfo.currency = "RMB";
        dispatchMessage(data, 1, resultCode, callbackInfo);
    }

    private void invokeCallback(Callback2 callback) {
        // onDismiss clears the pending action and hides the loading text before the callback runs.
        onDismiss();
        if (callback != null) {
            callback.onDone();
        }
    }

    public void showWithDelay(CharSequence content, long delay, Callback2 callback) {
        // showText cancels any earlier pending action, so it must run before the new action is
        // stored, or the new one would be removed straight away.
        showText(content);
        pendingAction = () -> invokeCallback(callback);
        handler.postDelayed(pendingAction, delay);
    }

    @Override
    public Dialog showText(CharSequence content, boolean cancelable) {
        cancelPendingAction();
        return super.showText(content, cancelable);
    }

    public void showAlert(String msg, DialogInterface.OnClickListener listener) {
        new CustomTipDialog(activity)
                .setTipTitle("温馨提示")
                .setContent(msg)
                .centerContent()
                .setSureButton("确定", listener, true)
                .show();
    }

    @Override
    /** Takes away the pending or shown loading text; the dialog stays. */
    public void onDismiss() {
        cancelPendingAction();
        hideLoading();
    }

    /**
     * 按屏幕方向获取弹窗大小
     * @return 弹窗大小
     */
    @Override
    public int getDialogSize() {
        // Orientation is checked on every call, while each orientation's size is cached
        // separately.
        return Utils.isLandscapeOrientation(activity) ? getLandScapeSize() : getPortraitSize();
    }

    public interface Callback2 {
        void onDone();
    }

    /**
     * A nonzero value is returned by getContentHeight from then on; 0 makes it compute again.
     */
    public void setFixedHeight(int fixedHeight) {
        this.cachedHeight = fixedHeight;
    }

    @Override public int getDialogWidth() {return -1;}
    @Override public boolean canDismissOnOutside() { return false; }
    @Override public boolean hasDefaultBackground() {return true;}

    public boolean dispatchMessage(Bundle data, int msgWhat, int resultCode, Object msg) {
        // Reads the caller's earlier message id (0 if absent) and forwards it with the new one;
        // the method always returns true.
        int lastMsg = data.getInt("global.caller.msg_what");
        LoginFlowManager.getInstance().dispatchResult(lastMsg, msgWhat, resultCode, msg);
        return true;
    }

    private int getLandScapeSize() {
        if(cachedLandscapeSize != 0) return cachedLandscapeSize;
        // 442 dp capped at the screen width, computed once and then cached.
        int x = dpToPx(442.0F);
        int max = Utils.getScreenWidth(activity);
        int min = x > max ? max : x;
        return (cachedLandscapeSize = min);
    }
    private int getPortraitSize() {
        if(cachedPortraitSize > 0) return cachedPortraitSize;
        // Uses the shorter side of the display metrics, so the size does not depend on rotation
        // once cached.
        return (cachedPortraitSize = Math.min(metrics.widthPixels, metrics.heightPixels));
    }
}
