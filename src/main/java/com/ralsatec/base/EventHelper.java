/*
 * Delivers SDK results to a caller-supplied Handler as Messages whose what field is one of the
 * ACTION_* codes. The results cover init, exit, login, account switching, account cancellation,
 * logout, payment, extend calls and kick-off. Each callOn* method takes a pooled Message, fills
 * obj and sometimes arg1, and calls handler.handleMessage directly on the current thread rather
 * than through the message queue. It then recycles the Message in a finally block. The handler
 * must therefore finish with the Message inside handleMessage and must not keep or resend it, and
 * a null handler makes each method return without doing anything.
 */
package com.ralsatec.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 发起事件与回调事件之间提供的Handler事件帮助类工具。<br>
 * <br>
 */
public final class EventHelper {
    /**
     * 初始化成功事件
     */
    public static final int ACTION_ON_INIT_SUCCESS = 101;
    /**
     * 初始化失败事件
     */
    public static final int ACTION_ON_INIT_FAILED = 102;

    /**
     * 退出成功事件
     */
    public static final int ACTION_ON_EXIT_SUCCESS = 201;
    /**
     * 退出失败事件
     */
    public static final int ACTION_ON_EXIT_FAILED = 202;

    /**
     * 登录成功事件
     */
    public static final int ACTION_ON_LOGIN_SUCCESS = 301;
    /**
     * 登录失败事件
     */
    public static final int ACTION_ON_LOGIN_FAILED = 302;
    /**
     * 用户取消登录事件
     */
    public static final int ACTION_ON_LOGIN_CANCEL = 303;

    /**
     * 切换帐号成功事件
     */
    public static final int ACTION_ON_SWITCH_ACCOUNT_SUCCESS = 401;
    /**
     * 切换帐号失败事件
     */
    public static final int ACTION_ON_SWITCH_ACCOUNT_FAILED = 402;
    /**
     * 用户取消切换帐号事件
     */
    public static final int ACTION_ON_SWITCH_ACCOUNT_CANCEL = 403;

    /**
     * 注销账号成功
     */
    public static final int ACTION_ON_ACCOUNT_CANCELLATION_SUCCESS = 801;
    /**
     * 注销账号取消
     */
    public static final int ACTION_ON_ACCOUNT_CANCELLATION_CANCEL = 802;

    /**
     * 注销登出成功事件
     */
    public static final int ACTION_ON_LOGOUT_SUCCESS = 501;
    /**
     * 注销登出失败事件
     */
    public static final int ACTION_ON_LOGOUT_FAILED = 502;

    /**
     * 支付成功事件
     */
    public static final int ACTION_ON_PAY_SUCCESS = 601;
    /**
     * 支付失败事件
     */
    public static final int ACTION_ON_PAY_FAILED = 602;
    /**
     * 支付取消事件
     */
    public static final int ACTION_ON_PAY_CANCEL = 603;

    /**
     * 踢人事件
     */
    public static final int ACTION_ON_KICK_OFF = 701;

    /**
     * 运营扩展接口转发成功消息。
     */
    public static final int ACTION_ON_EXTEND_SUCCESS = 901;
    /**
     * 运营扩展接口转发失败消息。
     */
    public static final int ACTION_ON_EXTEND_FAILED = 902;

    /**
     * Sends ACTION_ON_ACCOUNT_CANCELLATION_SUCCESS with no obj. The Message is recycled once
     * handleMessage returns, even if it throws.
     */
    public static void callOnDeleteAccountSuccess(Handler handler) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_ACCOUNT_CANCELLATION_SUCCESS);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * Sends the cancel code with no payload, so the handler can only tell it apart from success by
     * msg.what.
     */
    public static void callOnDeleteAccountCancel(Handler handler) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_ACCOUNT_CANCELLATION_CANCEL);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * Logout success carries no payload, like the other plain signals: init success, exit success
     * and login cancel.
     */
    public static void callOnLogoutSuccess(Handler handler) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_LOGOUT_SUCCESS);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * The error text goes into msg.obj, so the handler reads it as (String) msg.obj.
     */
    public static void callOnLogoutFailed(Handler handler, String error) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_LOGOUT_FAILED, error);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * obj is a two-element Object[] holding the Activity at index 0 and the user-info Bundle at
     * index 1, such as one built by BundleUtils.createUserInfo. The handler must unpack the
     * elements in that order.
     */
    public static void callOnLoginSuccess(Handler handler, Activity act, Bundle userInfo) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_LOGIN_SUCCESS,
                new Object[] {act, userInfo});
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }
    
    /**
     * Places the failure text in obj, the same slot the other failed callbacks use.
     */
    public static void callOnLoginFailed(Handler handler, String error) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_LOGIN_FAILED, error);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * Sends no payload; ACTION_ON_LOGIN_CANCEL in msg.what is the whole signal.
     */
    public static void callOnLoginCancel(Handler handler) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_LOGIN_CANCEL);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * Uses the same Object[] layout as login success, so one unpacking path serves both codes.
     */
    public static void callOnSwitchAccountSuccess(Handler handler, Activity activity, Bundle userInfo) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_SWITCH_ACCOUNT_SUCCESS,
                new Object[] {activity, userInfo});
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * The extraParams string goes into obj as-is, the slot that failure messages use in the other
     * failed callbacks.
     */
    public static void callOnSwitchAccountFailed(Handler handler, String extraParams) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_SWITCH_ACCOUNT_FAILED, extraParams);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    public static void callOnSwitchAccountCancel(Handler handler) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_SWITCH_ACCOUNT_CANCEL);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    
    /**
     * Carries no payload, only ACTION_ON_INIT_SUCCESS in msg.what.
     */
    public static void callOnInitSuccess(Handler handler) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_INIT_SUCCESS);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * The message string lands in obj; it is not copied into the Message's data Bundle.
     */
    public static void callOnInitFailed(Handler handler, String message) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_INIT_FAILED, message);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }
    
    /**
     * Carries no payload, only ACTION_ON_EXIT_SUCCESS in msg.what.
     */
    public static void callOnExitSuccess(Handler handler) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_EXIT_SUCCESS);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * The reason string goes into obj, the same as in callOnInitFailed.
     */
    public static void callOnExitFailed(Handler handler, String message) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_EXIT_FAILED, message);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }
    
    /**
     * obj is the Bundle itself, for example one from BundleUtils.createPaySuccess, whose orderId
     * and cpOrderId are read back through BundleUtils.getOrderId and getCpOrderId.
     */
    public static void callOnPaySuccess(Handler handler, Bundle orderInfo) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_PAY_SUCCESS, orderInfo);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * Also places a Bundle in obj, such as one from BundleUtils.createPayFailed, so getErrMsg and
     * getCpOrderId apply to it.
     */
    public static void callOnPayFailed(Handler handler, Bundle orderInfo) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_PAY_FAILED, orderInfo);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * Unlike pay success and failure, cancel puts a String in obj rather than a Bundle, so the
     * handler has to cast according to msg.what.
     */
    public static void callOnPayCancel(Handler handler, String orderInfo) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_PAY_CANCEL, orderInfo);
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * The obtain(handler, what) overload leaves arg1 at 0 and obj null, so both are set
     * afterwards. arg1 carries the caller's type so the handler can tell which extend operation
     * succeeded, and obj carries the Bundle.
     */
    public static void callOnExtendSuccess(Handler handler, int type, Bundle extendExtraParams) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_EXTEND_SUCCESS);
            msg.arg1 = type;
            msg.obj = extendExtraParams;
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * Same layout as extend success, with type in arg1, but obj carries the error text as a String
     * instead of a Bundle.
     */
    public static void callOnExtendFailed(Handler handler, int type, String errorMsg) {
        if (handler == null) {
            return;
        }

        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_EXTEND_FAILED);
            msg.arg1 = type;
            msg.obj = errorMsg;
            handler.handleMessage(msg);
        }
        finally {
            msg.recycle();
        }
    }

    /**
     * arg1 carries the status code and obj the message text, giving the handler both values in one
     * Message.
     */
    public static void callOnKickOff(Handler handler, int status, String message) {
        if (handler == null) {
            return;
        }
        Message msg = null;
        try {
            msg = Message.obtain(handler, ACTION_ON_KICK_OFF);
            msg.arg1 = status;
            msg.obj = message;
            handler.handleMessage(msg);
        } finally {
            msg.recycle();
        }
    }
}
