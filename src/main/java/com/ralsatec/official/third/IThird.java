/*
 * Contract that each third-party channel integration fulfils: a login, pay and share entry point
 * plus hooks that receive the host Activity's lifecycle callbacks. ThirdController keeps one
 * instance per channel, calls login, pay or share on it, and forwards onActivityResult and
 * onNewIntent only to the instance it used last.
 */
package com.ralsatec.official.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsatec.official.OrderParams;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.third.interfaces.OnPayListener;
import com.ralsatec.official.third.interfaces.OnShareListener;

public interface IThird {

    ThirdChannel getChannel();

    boolean isChannelDevice();

    void login(OnLoginListener onLoginListener);

    void loginWithActivity(Activity activity, OnLoginListener onLoginListener);

    void pay(ResultRequest resultRequest, OnPayListener onPayListener);

    void share(OnShareListener onShareListener);

    /**
     * Reaches an instance only while it is the controller's most recently used channel, so
     * implementations must accept results for their own request codes at that point.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void mixModeExit(Activity activity, IResultListener listener);

    boolean mixModeHasExitDialog();

    void payMixMode(Context mContext, OrderParams orderParams, String yyid, OnPayListener listener);

    void onNewIntent(Intent data);

    void submitRoleInfo(Context mContext, String areaId, String areaName, String roleId, String roleName, String roleBalance, int action);
}
