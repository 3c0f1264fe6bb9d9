/*
 * Holds the channel's current activity and a main-looper handler for subclasses, and gives default
 * bodies to the IThird hooks a channel may leave out. isChannelDevice and mixModeHasExitDialog
 * answer false, payMixMode reports failure, and the empty hooks ignore their call. Subclasses
 * supply init, the session check, login, share and pay.
 */
package com.ralsatec.official.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralsatec.official.OrderParams;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.third.interfaces.OnPayListener;
import com.ralsatec.official.third.interfaces.OnShareListener;

import java.util.Map;

/**
 * Base of a third-party channel: holds the activity and a main-thread handler; the channel fills in login, pay and
 * share. What a channel does not offer does nothing.
 */
public abstract class BaseThird implements IThird {
    protected Activity mActivity;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected LoginResult thirdLoginResult;

    public BaseThird(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** Reads the channel's settings (app ids ...), once after creation. */
    public abstract void init(Map<String, Object> params);

    public abstract boolean isSessionValid();

    @Override
    public abstract ThirdChannel getChannel();

    @Override
    public abstract void login(OnLoginListener onLoginListener);

    @Override
    public abstract void share(OnShareListener onShareListener);

    @Override
    public abstract void pay(ResultRequest resultRequest, OnPayListener onPayListener);

    @Override
    public boolean isChannelDevice() {
        return false;
    }

    @Override
    public void loginWithActivity(Activity activity, OnLoginListener onLoginListener) {
        // The activity is swapped before login so the channel logs in with the caller's current
        // activity; it stays swapped afterwards.
        mActivity = activity;
        login(onLoginListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, so nothing posted earlier runs
        // after the channel is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void mixModeExit(Activity activity, IResultListener listener) {
    }

    @Override
    public boolean mixModeHasExitDialog() {
        return false;
    }

    @Override
    public void payMixMode(Context context, OrderParams orderParams, String yyid, OnPayListener listener) {
        // Fails straight away with a null message, so the listener is answered even when a channel
        // has no mixed-mode pay.
        listener.onPayFailed(getChannel(), null);
    }

    @Override
    public void onNewIntent(Intent data) {
    }

    @Override
    public void submitRoleInfo(Context context, String areaId, String areaName, String roleId, String roleName,
                               String roleBalance, int action) {
    }
}
