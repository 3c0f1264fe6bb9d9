/*
 * Receives TorsaTo payment results through one shared instance returned by getInstance and fans
 * them out. Success hops to the UI thread, is wrapped in a PaySuccessCallbackObj, stored on
 * RewardHandler and posted as EventType.Pay. The two-argument failure and cancel post a String
 * instead, so Pay subscribers tell outcomes apart by payload type. A game-owner-payment flag on
 * EldeTecWLCGManager decides between recording a purchase event and scheduling an order check.
 * Success clears the flag when it is set; the two-argument onFailed and onCancel clear it
 * unconditionally.
 */
package com.eldetec.game.proguard.callback;

import android.os.Bundle;

import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.entity.PaySuccessCallbackObj;
import com.eldetec.game.proguard.cloud.RewardHandler;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventType;
import com.eldetec.game.proguard.pay.PayCallbackHelper;
import com.eldetec.game.proguard.tracking.EventTracker;
import com.torsato.listener.IPayListener;

/**
 * @Describe: 支付结果全局监听器
 */
public class GlobalPayListener implements IPayListener {

    public static final class Holder {
        public static final GlobalPayListener INSTANCE = new GlobalPayListener();

        public static GlobalPayListener getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static GlobalPayListener getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void onSuccess(String sdkOrderId, String cpOrderId, String extraParams) {
        LogUtil.debug("GlobalPayListener#onSuccess .");
        // The SDK passes sdkOrderId first while handlePaySuccess takes cpOrderId first, so the
        // lambda swaps them.
        DeviceUtils.runOnUiThread2(() -> handlePaySuccess(cpOrderId, sdkOrderId, extraParams));
    }

    /**
     * Public and static, so it can run without the listener instance; onSuccess always reaches it
     * through runOnUiThread2.
     */
    public static void handlePaySuccess(String cpOrderId, String sdkOrderId, String extraParams) {
        PaySuccessCallbackObj payCallback = new PaySuccessCallbackObj();
        payCallback.setCpOrderId(cpOrderId);
        payCallback.setSdkOrderId(sdkOrderId);
        payCallback.setExtraParams(extraParams);
        
        // Stored on RewardHandler before the post, so the later scheduleOrderCheck path has the
        // order data available.
        RewardHandler.getInstance().setPayCallback(payCallback);
        EventBus.getInstance().post(EventType.Pay, payCallback);
        // The flag is reset as soon as it is read, so the purchase event fires once per flagged
        // payment. Unflagged payments go to RewardHandler's order check instead.
        if (EldeTecWLCGManager.getInstance().isGameOwnerPayment()){
            EldeTecWLCGManager.getInstance().setGameOwnerPayment(false);
            EventTracker.trackEventName(DeviceUtils.getAppContext(), "cloud_pay_success",
                    "cloud_goods_source", 5, "cloud_goods_type", 1);
        }else {
            RewardHandler.getInstance().scheduleOrderCheck();
        }
    }


    @Override
    public void onFailed(String cpOrderId, String s) {
        LogUtil.debug("GlobalPayListener#onFailed .cpOrderId:" + cpOrderId + ";errorMsg:" + s);
        EldeTecWLCGManager.getInstance().setGameOwnerPayment(false);
        EventBus.getInstance().post(EventType.Pay, s);
    }

    @Override
    public boolean onFailed(String s, String s1, Bundle bundle) {
        // Delegates entirely to PayCallbackHelper, passing this listener along, and returns its
        // boolean unchanged.
        return PayCallbackHelper.handlePayResult(this,s,s1,bundle);
    }

    @Override
    public void onCancel(String s) {
        LogUtil.debug("GlobalPayListener#onCancel .");
        EldeTecWLCGManager.getInstance().setGameOwnerPayment(false);
        // Posts the literal "cancel" instead of the SDK's argument s.
        EventBus.getInstance().post(EventType.Pay, "cancel");
    }
}
