/*
 * Polls the server after a payment until it reports the welfare for the order, then shows a dialog
 * chosen by the welfare type. Callers set payCallback and the goods source and type, then call
 * scheduleOrderCheck, which runs checkOrderStatus after 500 ms. checkOrderStatus asks
 * CloudApi.checkPayWelfare; on a null answer it raises retryCount and tries again after 2000 ms,
 * and once three queries have failed it records a failure event and stops. retryCount is the
 * shared state that isChecking reads, one instance is shared through InstanceHolder, and each
 * dialog is shown on the top activity through DeviceUtils.runOnUiThread2.
 */
package com.eldetec.game.proguard.cloud;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.misaza.cloudgame.core.entity.PaySuccessCallbackObj;
import com.misaza.cloudgame.core.entity.WelfareInfo;
import com.misaza.cloudgame.core.ui.dialog.PayOKTipDialog;
import com.eldetec.game.proguard.callback.Callback2;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.tracking.EventTracker;
import com.eldetec.game.proguard.ui.DialogLauncher;

import java.util.concurrent.atomic.AtomicInteger;

public class RewardHandler {
    /**
     * Counts 0, 1 and 2 still query, so three failed queries in a row end the cycle on the next
     * call.
     */
    public static final int MAX_CHECK_ATTEMPTS = 3;

    /**
     * Failed queries in the current cycle; it is reset to 0 on success and after giving up.
     */
    public final AtomicInteger retryCount = new AtomicInteger(0);
    public PaySuccessCallbackObj payCallback;
    /**
     * Both stay -1 until setGoodsInfo is called, and both are sent as parameters of the success
     * and failure tracking events.
     */
    public int goodsSource = -1;
    public int goodsType = -1;

    public static RewardHandler getInstance() {
        return InstanceHolder.get();
    }

    public final void checkOrderStatus() {
        // Example: after three null answers the count is 3, so this call logs
        // cloud_checkorder_failed and resets the count instead of querying again.
        if (retryCount.get() >= MAX_CHECK_ATTEMPTS) {
            EventTracker.trackEventName(DeviceUtils.getAppContext(), "cloud_checkorder_failed", "cloud_goods_source", goodsSource, "cloud_goods_type", goodsType);
            retryCount.set(0);
            return;
        }

        // payCallback must be set before this runs, because its order id is read here.
        CloudApi.checkPayWelfare(payCallback.getSdkOrderId(), new Callback2<WelfareInfo>() {
            @Override
            public void complete(WelfareInfo info, String... params) {
                LogUtil.debug("check welfaer complete ..");
                if (info != null) {
                    // Reset first so that a later scheduleOrderCheck is not blocked by isChecking.
                    retryCount.set(0);
                    LogUtil.debug("check welfaer complete ok..");
                    EventTracker.trackEventName(DeviceUtils.getAppContext(), "cloud_checkorder_success", "cloud_goods_source", goodsSource, "cloud_goods_type", goodsType);

                    final int type = info.getType();
                    LogUtil.debug("The type is " + type);
                    // Types 3 and 4 both show the pay-OK tip, and only 4 chains the named reward
                    // dialog after it; type 1 shows nothing without a limit card, and any other
                    // type shows nothing.
                    switch (type) {
                        case 0:
                            callPostNamedRewardDialog(RewardHandler.this, info);
                            break;

                        case 1:
                            if (info.getLimitCard() != null) {
                                callPostRewardDialog(RewardHandler.this, info);
                            }
                            break;

                        case 2:
                            callPostProductDialog(RewardHandler.this, info);
                            break;

                        case 3:
                            callPostLimitCardDialog(RewardHandler.this, info, false);
                            break;

                        case 4:
                            callPostLimitCardDialog(RewardHandler.this, info, true);
                            break;
                    }
                } else {
                    // The count rises before the delayed retry, so isChecking reports true during
                    // the 2000 ms wait.
                    retryCount.set(retryCount.get() + 1);
                    LogUtil.debug("check welfaer complete error repeat ...");
                    DeviceUtils.postDelayed(() -> retryCheck(), 2000L);
                }
            }

            private void retryCheck() {
                callCheckOrderStatus(RewardHandler.this);
            }
        });
    }

    public void scheduleOrderCheck() {
        // Blocks only after a query has failed, because the count stays 0 while the first query is
        // in flight.
        if (isChecking()) {
            return;
        }

        final RewardHandler self = this;
        DeviceUtils.postDelayed(() -> self.checkOrderStatus(), 500L);
    }


    public static AtomicInteger getRetryCounter(RewardHandler instance) {
        return instance.retryCount;
    }


    public static int getGoodsSource(RewardHandler instance) {
        return instance.goodsSource;
    }

    public static int getGoodsType(RewardHandler instance) {
        return instance.goodsType;
    }

    /**
     * These static forwarders let the anonymous callback and listeners reach the instance methods.
     */
    public static void callPostProductDialog(RewardHandler instance, WelfareInfo info) {
        instance.postProductDialog(info);
    }

    public static void callPostRewardDialog(RewardHandler instance, WelfareInfo info) {
        instance.postRewardDialog(info);
    }

    public static void callPostNamedRewardDialog(RewardHandler instance, WelfareInfo info) {
        instance.postNamedRewardDialog(info);
    }

    public static void callPostLimitCardDialog(RewardHandler instance, WelfareInfo info, boolean showReward) {
        instance.postLimitCardDialog(info, showReward);
    }

    public static void callCheckOrderStatus(RewardHandler instance) {
        instance.checkOrderStatus();
    }

    public final synchronized boolean isChecking() {
        return retryCount.get() != 0;
    }

    public void setPayCallback(PaySuccessCallbackObj payCallback) {
        this.payCallback = payCallback;
    }

    public synchronized void setGoodsInfo(int source, int type) {
        this.goodsSource = source;
        this.goodsType = type;
    }

    private void showProductDialog(WelfareInfo info) {
        // The product name from payCallback replaces the server's welfare name when a callback is
        // set; otherwise the server's name is kept.
        if (payCallback != null) {
            info.setName(payCallback.getProductName());
        }

        DialogLauncher.getInstance().showActiveWelfareTip(DeviceUtils.getTopActivity(), info);
    }

    public final void postProductDialog(WelfareInfo info) {
        final RewardHandler self = this;
        DeviceUtils.runOnUiThread2(() -> self.showProductDialog(info));
    }

    public final synchronized void postRewardDialog(WelfareInfo info) {
        final RewardHandler self = this;
        DeviceUtils.runOnUiThread2(() -> self.showRewardDialog(info));
    }

    private void showRewardDialog(WelfareInfo info) {
        DialogLauncher.getInstance().showPaidTime(DeviceUtils.getTopActivity(), info, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    public final synchronized void postNamedRewardDialog(WelfareInfo info) {
        final RewardHandler self = this;
        DeviceUtils.runOnUiThread2(() -> self.showNamedRewardDialog(info));
    }

    private void showNamedRewardDialog(WelfareInfo info) {
        // An empty name falls back to a fixed default text before the gift dialog is shown.
        info.setName(TextUtils.isEmpty(info.getName()) ? "您已获得道具" : info.getName());
        DialogLauncher.getInstance().showGameTimeGift(DeviceUtils.getTopActivity(), info, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    public final void postLimitCardDialog(WelfareInfo info, boolean showReward) {
        // Return early, because showLimitCardDialog reads the product name from payCallback.
        if (payCallback == null) {
            return;
        }

        final RewardHandler self = this;
        DeviceUtils.runOnUiThread2(() -> self.showLimitCardDialog(showReward, info));
    }

    private void showLimitCardDialog(boolean showReward, WelfareInfo info) {
        DialogLauncher.getInstance().showPayOkTip(DeviceUtils.getTopActivity(), payCallback.getProductName(), new PayOKTipDialog.PayEndListener() {
            @Override
            public void end() {
                // For type 4 the named reward dialog is posted only after the pay-OK tip ends, so
                // the two dialogs appear one after the other.
                if (showReward) {
                    callPostNamedRewardDialog(RewardHandler.this, info);
                }
            }
        });
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, which is the first getInstance call.
         */
        public static final RewardHandler INSTANCE = new RewardHandler();

        public static RewardHandler get() {
            return INSTANCE;
        }
    }
}
