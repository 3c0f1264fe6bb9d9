/*
 * Wraps a caller's pay callback so that each pay outcome is first reported to analytics and clears
 * the pay-click throttle, all inside a task posted through TaskRunner. A one-shot skip flag in
 * SdkContext can then swallow a single outcome. In normal pay mode the result goes to the wrapped
 * callback. In single-pay mode, success starts a delayed server poll through checkSinglePayResult,
 * while cancel or failure goes to the registered single-pay listener with code -99999. After the
 * result is passed on, the after-pay plugin hook runs with the matching cached order. The poll
 * counter is instance state shared by the retries that run on the main looper.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.utils.ActionThrottle;
import com.ralsatec.utils.OrderCache;
import com.ralsatec.utils.PayNotifyManager;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;

public class PayListener implements IPayListener {
    private IPayListener mPayListener;
    private static String TAG = "frameLib.PL";
    /**
     * Up to 10 re-checks follow the first check. On the 11th "ongoing" reply, the poll waits one
     * more 3000 ms and then ends with a failure.
     */
    private final int CHECK_SINGLE_PAY_NUM = 10;
    private final int CHECK_SINGLE_PAY_INTERVAL = 3000;
    /**
     * Counts re-checks in the current poll. It is reset to 0 whenever a poll starts or ends, so it
     * only counts consecutive "ongoing" replies.
     */
    private int mCheckSinglePayCount = 0;

    /**
     * Pay-check result code meaning the order is not settled yet. Any other failure code ends the
     * poll at once.
     */
    private static final int CHECK_PAY_ONGOING = 2;

    public PayListener(IPayListener payCallBack) {
        mPayListener = payCallBack;
    }

    /**
     * Asks the server for the state of one single-pay order and keeps polling while it answers
     * "ongoing". Each retry runs on the main looper after 3000 ms. It continues only while a user
     * is logged in and the current role id equals roleId, the role captured when polling began;
     * otherwise the order is finished in PayNotifyManager and no listener is called. Success with
     * a non-empty status, a timeout, or any other failure code finishes the order and reports it,
     * but only when a single-pay listener is registered.
     */
    private void checkSinglePayResult(final String roleId, final String sdkOrderId, final String cpOrderId) {
        Log.d(TAG, "cspr");
        HttpApi.getInstance().checkPayResult(SdkContext.getInstance().getActivity(), sdkOrderId, cpOrderId, new ISinglePayListener() {
            @Override
            public void onFailed(final String sdkOrderId, final String cpOrderId, final int code) {
                if (code == CHECK_PAY_ONGOING) {
                    Log.d(TAG, "cspr...ongoing");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The count rises before the comparison. After the 10th "ongoing"
                            // reply the count becomes 10 and one more check runs; after the 11th
                            // it becomes 11 and polling stops.
                            mCheckSinglePayCount++;
                            if (mCheckSinglePayCount <= CHECK_SINGLE_PAY_NUM) {
                                Log.d(TAG, "cspr...do check again");
                                // 判断当前用户是否是添加单独开单时的角色，如果是才继续请求
                                RoleInfo mRoleInfo = SdkContext.getInstance().getRoleInfo();
                                // Ends the poll quietly if the user logged out or switched roles.
                                // When no role was set at start, roleId is null, so equals fails
                                // and the poll ends on its first retry.
                                if (null == SdkContext.getInstance().getCurrentUser() || null == mRoleInfo
                                        || TextUtils.isEmpty(mRoleInfo.getRoleId())
                                        || !mRoleInfo.getRoleId().equals(roleId)) {
                                    mCheckSinglePayCount = 0;
                                    PayNotifyManager.getInstance().finishOrder(sdkOrderId, cpOrderId);
                                } else {
                                    checkSinglePayResult(roleId, sdkOrderId, cpOrderId);
                                }

                            } else {
                                Log.d(TAG, "cspr...check finish");
                                mCheckSinglePayCount = 0;
                                // On timeout the last "ongoing" code, 2, is what the single-pay
                                // listener receives as the failure code.
                                if (null != RalsaTec.getInstance().getSinglePayListener()) {
                                    Log.d(TAG, "cspr...check finish,onFailed,return");
                                    PayNotifyManager.getInstance().finishOrder(sdkOrderId, cpOrderId);
                                    RalsaTec.getInstance().getSinglePayListener()
                                            .onFailed(sdkOrderId, cpOrderId, code);
                                }
                            }
                        }
                    }, CHECK_SINGLE_PAY_INTERVAL);
                } else {
                    Log.d(TAG, "=>cspr...onFailed,return");
                    mCheckSinglePayCount = 0;
                    if (null != RalsaTec.getInstance().getSinglePayListener()) {
                        PayNotifyManager.getInstance().finishOrder(sdkOrderId, cpOrderId);
                        RalsaTec.getInstance().getSinglePayListener().onFailed(sdkOrderId, cpOrderId, code);
                    }
                }
            }

            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String status) {
                Log.d(TAG, "cspr...onSuccess");
                mCheckSinglePayCount = 0;
                if (!TextUtils.isEmpty(status)) {
                    if (null != RalsaTec.getInstance().getSinglePayListener()) {
                        Log.d(TAG, "cspr...onSuccess,return");
                        PayNotifyManager.getInstance().finishOrder(sdkOrderId, cpOrderId);
                        RalsaTec.getInstance().getSinglePayListener().onSuccess(sdkOrderId, cpOrderId, status);
                    }
                } else {
                    // An empty status gives no usable result. Only the SDK order id is finished,
                    // and no listener is told.
                    Log.d(TAG, "cspr...onSuccess status key is empty");
                    PayNotifyManager.getInstance().finishSdkOrder(sdkOrderId);
                }
            }
        });
    }

    /**
     * Linear search of OrderCache.orders that matches by SDK order id when one is given and by CP
     * order id otherwise. It returns the first match, or null when the cache is null, empty, or
     * has no match. Cancel and failure always pass an empty SDK id, so they always match by CP
     * order id.
     */
    private OrderInfo getPayOrderInfo(String sdkOrderId, String cpOrderId) {
        if (null != OrderCache.orders && OrderCache.orders.size() > 0) {
            for (OrderInfo orderInfo : OrderCache.orders) {
                if (!TextUtils.isEmpty(sdkOrderId)) {
                    if (null != orderInfo && orderInfo.getSdkOrderId().equals(sdkOrderId)) {
                        return orderInfo;
                    }
                } else {
                    // 如果sdk订单ID返回参数为空，就使用CP订单ID匹配
                    if (null != orderInfo && orderInfo.getCpOrderId().equals(cpOrderId)) {
                        return orderInfo;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onCancel(final String cpOrderId) {
        Log.d(TAG, "onCancel");
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = SdkContext.getInstance().getActivity();
                // Analytics runs before the skip check, so even skipped outcomes are counted.
                DataAnalyzeUtils.cpPayResult(activity, null, "0", "cancel");
                ActionThrottle.resetKey(ActionThrottle.ThrottleKey.clickPayKey);
                // The skip flag is one-shot. It swallows this single outcome, including the plugin
                // hook, and is cleared so the next outcome is delivered.
                if (SdkContext.getInstance().isPayCallbackSkipped()) {
                    SdkContext.getInstance().setPayCallbackSkipped(false);
                    return;
                }
                if (!SdkContext.getInstance().isSinglePay()) {
                    mPayListener.onCancel(cpOrderId);
                } else {
                    if (null != RalsaTec.getInstance().getSinglePayListener()) {
                        // Single-pay mode has no cancel callback, so a cancel is reported as a
                        // failure with an empty SDK id and code -99999.
                        RalsaTec.getInstance().getSinglePayListener().onFailed("", cpOrderId, -99999);
                    }
                }
                // Plugin errors are only logged, so they cannot undo a callback that was already
                // delivered.
                try {
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY, activity, PluginStatus.PAY_CANCEL,
                            cpOrderId, getPayOrderInfo("", cpOrderId));
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public void onFailed(final String cpOrderId, final String msg) {
        Log.d(TAG, "onFailed...old, msg:" + msg);
        // The legacy two-argument failure is wrapped in a Bundle with "msg" and code -1000 and
        // routed through the three-argument path, so both entry points share the same bookkeeping.
        Bundle mBundle = new Bundle();
        mBundle.putString("msg", msg);
        mBundle.putInt("code", -1000);
        onFailed(cpOrderId, msg, mBundle);
    }

    @Override
    public void onSuccess(final String sdkOrderId, final String cpOrderId, final String status) {
        Log.d(TAG, "onSuccess");
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = SdkContext.getInstance().getActivity();
                DataAnalyzeUtils.cpPayResult(activity, null, "1", "success");
                ActionThrottle.resetKey(ActionThrottle.ThrottleKey.clickPayKey);
                if (SdkContext.getInstance().isPayCallbackSkipped()) {
                    SdkContext.getInstance().setPayCallbackSkipped(false);
                    return;
                }
                // With no wrapped callback, neither normal delivery nor single-pay polling
                // happens, but the plugin hook still runs.
                if (null != mPayListener) {
                    if (!SdkContext.getInstance().isSinglePay()) {
                        SdkContext.getInstance().setPayStatus(0);
                        mPayListener.onSuccess(sdkOrderId, cpOrderId, status);
                    } else {
                        // A single-pay success from the channel is not final. After 3000 ms, and
                        // only if a user is still logged in, a fresh poll starts with the counter
                        // reset and the current role id captured for the later role checks.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != SdkContext.getInstance().getCurrentUser()) {
                                    mCheckSinglePayCount = 0;
                                    RoleInfo roleInfo = SdkContext.getInstance().getRoleInfo();
                                    checkSinglePayResult(null != roleInfo ? roleInfo.getRoleId() : null, sdkOrderId,
                                            cpOrderId);
                                }
                            }
                        }, CHECK_SINGLE_PAY_INTERVAL);

                    }
                }
                try {
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY, activity, PluginStatus.PAY_SUCCESS,
                            cpOrderId, getPayOrderInfo(sdkOrderId, cpOrderId));
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    /**
     * Returns true at once, before the posted task runs. Inside the task, the wrapped callback's
     * three-argument onFailed decides the next step: if it returns false or throws, its legacy
     * two-argument onFailed is called as well.
     */
    @Override
    public boolean onFailed(final String cpOrderId, final String msg, final Bundle mBundle) {
        Log.d(TAG, "onFailed...new, msg:" + msg);

        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = SdkContext.getInstance().getActivity();
                DataAnalyzeUtils.cpPayResult(activity, null, "0", msg);
                ActionThrottle.resetKey(ActionThrottle.ThrottleKey.clickPayKey);
                if (SdkContext.getInstance().isPayCallbackSkipped()) {
                    SdkContext.getInstance().setPayCallbackSkipped(false);
                    return;
                }
                if (!SdkContext.getInstance().isSinglePay()) {
                    try {
                        boolean failed = mPayListener.onFailed(cpOrderId, msg, mBundle);
                        if (!failed) {
                            // 如果传过来的CallBack方法为false，调用旧的接口
                            mPayListener.onFailed(cpOrderId, msg);
                        }
                    } catch (Throwable e) {
                        // 新接口调用异常时，调用旧的接口
                        Log.d(TAG, "onFailed...Throwable, msg:" + msg);
                        mPayListener.onFailed(cpOrderId, msg);
                    }

                } else {
                    if (null != RalsaTec.getInstance().getSinglePayListener()) {
                        RalsaTec.getInstance().getSinglePayListener().onFailed("", cpOrderId, -99999);
                    }
                }
                try {
                    // Unlike cancel and success, a failure also passes msg to the plugin hook.
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_PAY, activity, PluginStatus.PAY_FAILED,
                            cpOrderId, msg, getPayOrderInfo("", cpOrderId));
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
        return true;
    }
}
