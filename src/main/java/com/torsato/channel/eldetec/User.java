/*
 * Wraps the delegate user object for login, logout, role submission and login params, and relays
 * account results to TorsaTo's login, logout and switch account listeners. Calls to the delegate
 * start work whose outcome comes back through SdkListener, which calls the result methods here on
 * the main thread. Failures and cancels reach the listeners directly, while successes go through
 * TorsaTo.huLogin.
 */
package com.torsato.channel.eldetec;

import android.app.Activity;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.base.IUserBase;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;

/**
 * Sends login, logout and role calls to the ultra user. Results come back through SdkListener to
 * the TorsaTo listeners.
 */
public class User implements IUserBase {

    /**
     * An instance field built from Sdk.TAG_PRE, so creating the first User also loads Sdk.
     */
    public String TAG = Sdk.TAG_PRE + "user";

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile User instance;

    private final com.ralsatec.base.IUserBase mDelegate;

    private User(com.ralsatec.base.IUserBase delegate) {

        this.mDelegate = delegate;
    }

    /**
     * The check outside the lock skips locking once the instance exists. The check inside the lock
     * prevents a second wrapper from being built.
     */
    public static User getInstance() {

        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User(Factory.getDelegateFactory().getUser());
                }
            }
        }
        return instance;
    }

    @Override
    public void login(final Activity activity) {
        // Unlike the result methods, this call logs nothing. The outcome returns as a login
        // success, failure or cancel message.
        this.mDelegate.login(activity);
    }

    /**
     * Builds a UserInfo from the channel values. TorsaTo.huLogin receives it together with the
     * login listener, rather than the listener being called directly. With no login listener,
     * nothing is sent.
     */
    public void loginSuccess(final Activity activity, String uid, String username, String token) {
        Log.d(TAG, "loginSuccess");
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setUsername(username);
        userInfo.setToken(token);

        if (TorsaTo.getInstance().getLoginListener() != null) {
            //返回企业sdk登录结果
            TorsaTo.huLogin(activity, userInfo, TorsaTo.getInstance().getLoginListener());

        }

    }

    public void loginFailed(String msg) {
        Log.e(TAG, "loginFailed msg:" + msg);
        // Unlike success, failure skips huLogin and calls the listener directly with the message.
        if (TorsaTo.getInstance().getLoginListener() != null) {
            //返回企业sdk登录结果
            TorsaTo.getInstance().getLoginListener().onFailed(msg);

        }
    }

    public void loginCancel() {
        Log.d(TAG, "loginCancel");
        if (TorsaTo.getInstance().getLoginListener() != null) {
            //返回企业sdk登录结果
            TorsaTo.getInstance().getLoginListener().onCancel();
        }
    }

    @Override
    public void logout(Activity activity) {

        // The outcome returns as logoutSuccess or logoutFailed. SdkListener can also call
        // logoutSuccess after an account delete when no account delete listener is set.
        this.mDelegate.logout(activity);
    }

    public void logoutSuccess() {
        Log.d(TAG, "logoutSuccess");
        if (TorsaTo.getInstance().getLogoutListener() != null) {
            //返回企业sdk登出结果
            TorsaTo.getInstance().getLogoutListener().onSuccess();
        }
    }

    public void logoutFailed(String msg) {
        Log.e(TAG, "logoutFailed msg:" + msg);
        if (TorsaTo.getInstance().getLogoutListener() != null) {
            //返回企业sdk登出结果
            TorsaTo.getInstance().getLogoutListener().onFailed(msg);
        }

    }

    @Override
    public String getChannelLoginParams() {
        return this.mDelegate.getChannelLoginParams();
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int subType) {

        // roleInfo and subType go to the delegate unchanged.
        this.mDelegate.submitRoleInfo(activity, roleInfo, subType);
    }

    /**
     * Mirrors loginSuccess, but TorsaTo.huLogin gets the switch account listener. That listener
     * therefore receives the login-style result for the new account, and nothing is sent without
     * one.
     */
    public void switchAccountSuccess(final Activity activity, String uid, String username, String token) {
        Log.d(TAG, "switchAccountSuccess");
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setUsername(username);
        userInfo.setToken(token);
        if (TorsaTo.getInstance().getSwitchAccountListener() != null) {
            //返回切换账号结果
            TorsaTo.huLogin(activity, userInfo, TorsaTo.getInstance().getSwitchAccountListener());

        }
    }

    /**
     * Failure and cancel go straight to the switch account listener without huLogin.
     */
    public void switchAccountFailed(String msg) {
        Log.e(TAG, "switchAccountFailed msg:" + msg);

        if (TorsaTo.getInstance().getSwitchAccountListener() != null) {
            //返回切换账号结果
            TorsaTo.getInstance().getSwitchAccountListener().onFailed(msg);

        }

    }

    public void switchAccountCancel() {
        Log.d(TAG, "switchAccountCancel");

        if (TorsaTo.getInstance().getSwitchAccountListener() != null) {
            //返回切换账号结果
            TorsaTo.getInstance().getSwitchAccountListener().onCancel();
        }
    }
}
