/*
 * Game-screen ViewModel that turns Pay and Logout bus events into actions and relays the host
 * activity's lifecycle callbacks. onActivityCreate keeps the activity and registers for both
 * events, and onActivityDestroy unregisters. A Pay event becomes a PayResultData sent as a byte
 * message to the game through EldeTecWLCGManager, and Logout opens the welcome activity. The
 * lifecycle hooks forward to TorsaTo, pause and resume also notify EldeTecWLCGManager, and most
 * hooks end with DialogStackManager.
 */
package com.misaza.cloudgame.core.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.datasource.message.PayResultData;
import com.misaza.cloudgame.core.datasource.message.RemoteMessageHandler;
import com.misaza.cloudgame.core.entity.PaySuccessCallbackObj;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventListener2;
import com.eldetec.game.proguard.event.EventType;
import com.torsato.TorsaTo;

/**
 * 游戏MVVM ViewModel
 */
public class GameViewModel extends BaseViewModel implements EventListener2 {
    /**
     * Set in onActivityCreate and used as the context for logout launches; while it is null, the
     * top activity is used instead.
     */
    public Activity activity;

    @Override
    public void onActivityCreate(Activity activity) {
        this.activity = activity;
        // Registration happens here and not in a constructor, so events arrive only after
        // bindActivity has run.
        EventBus.getInstance().register(this, EventType.Pay, EventType.Logout);
    }

    @Override
    public void onEvent(EventType type, Object data) {
        if (type == EventType.Pay) {  // 支付回调
            LogUtil.debug("GameViewModel 收到Pay回调 ...");
            PayResultData payResultData = new PayResultData();
            // Success copies the extra params and SDK order id; the amount is "0" in every branch.
            if (data instanceof PaySuccessCallbackObj) {
                LogUtil.debug("游戏Activity收到支付成功 ..");
                PaySuccessCallbackObj obj = (PaySuccessCallbackObj) data;
                payResultData.setResult("success");
                payResultData.setExtraParams(obj.getExtraParams());
                payResultData.setOrderAmount("0");
                payResultData.setSdkOrderId(obj.getSdkOrderId());
            } else {
                // Any data that is not a PaySuccessCallbackObj is cast to String; "cancel" gives
                // cancel, and anything else, null included, gives failed with an empty order id.
                if (TextUtils.equals((String) data, "cancel")) {
                    payResultData.setResult("cancel");
                } else {
                    payResultData.setResult("failed");
                }
                payResultData.setSdkOrderId("");
                payResultData.setOrderAmount("0");
            }
            // Sent for success, cancel and failure alike.
            EldeTecWLCGManager.getInstance().sendByteMsgToGame(
                    RemoteMessageHandler.getPayResultMessageToGame(payResultData));
        } else if (type == EventType.Logout) {
            Activity ctx = activity;
            if (ctx == null) ctx = DeviceUtils.getTopActivity();
            // Non-null data is logged as an account switch and launches with 2; null is logged as
            // a logout and launches with 1.
            if (data != null) {
                LogUtil.debug("游戏中收到切换账号回调");
                EldeTecAppWelcomeActivity.launchWithAction(ctx, 2);
            } else {
                LogUtil.debug("游戏中收到账号登出回调");
                EldeTecAppWelcomeActivity.launchWithAction(ctx, 1);
            }
        }
    }

    @Override
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult2(activity, requestCode, resultCode, data);
        // Each forwarding hook calls TorsaTo first and DialogStackManager after it.
        TorsaTo.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        DialogStackManager.dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged2(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged2(activity, newConfig);
        TorsaTo.getInstance().onConfigurationChanged(activity, newConfig);
        DialogStackManager.dispatchConfigurationChanged(activity, newConfig);
    }


    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        TorsaTo.getInstance().onDestroy(activity);
        DialogStackManager.clearStackIfPresent(activity);
        // Pairs with the register call in onActivityCreate.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onNewIntent2(Activity activity, Intent intent) {
        super.onNewIntent2(activity, intent);
        TorsaTo.getInstance().onNewIntent(activity, intent);
        DialogStackManager.dispatchNewIntent(activity, intent);
    }

    @Override
    public void onPause2(Activity activity) {
        super.onPause2(activity);
        TorsaTo.getInstance().onPause(activity);
        // Pause and resume notify EldeTecWLCGManager between TorsaTo and DialogStackManager.
        EldeTecWLCGManager.getInstance().onGamePause(activity);
        DialogStackManager.dispatchPauseAndReset(activity);
    }

    @Override
    public void onRequestPermissionsResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult2(activity, requestCode, permissions, grantResults);
        TorsaTo.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        DialogStackManager.dispatchRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart2(Activity activity) {
        super.onRestart2(activity);
        // Restart, start and stop reach TorsaTo only.
        TorsaTo.getInstance().onRestart(activity);
    }

    @Override
    public void onResume2(Activity activity) {
        super.onResume2(activity);
        TorsaTo.getInstance().onResume(activity);
        EldeTecWLCGManager.getInstance().onGameResume(activity);
        DialogStackManager.dispatchResume(activity);
    }

    @Override
    public void onStart2(Activity activity) {
        super.onStart2(activity);
        TorsaTo.getInstance().onStart(activity);
    }

    @Override
    public void onStop2(Activity activity) {
        super.onStop2(activity);
        TorsaTo.getInstance().onStop(activity);
    }

    public void startGame(FrameLayout container) {
        // Hands the container to EldeTecWLCGManager's tryStartGameWithEntity; this class does
        // nothing else to start the game.
        EldeTecWLCGManager.getInstance().tryStartGameWithEntity(container);
    }
}
