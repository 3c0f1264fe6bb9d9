/*
 * Relays results of the channel SDK's init, exit, login, logout, account switch, account deletion,
 * extended calls, kick-off and payment to whichever game callback is registered. Every method is
 * static and keeps no state of its own. Each call reads the current listeners from the SdkListener
 * and RalsaTec singletons, so a listener set or cleared between events takes effect on the next
 * one. Each method first logs the event under one of three tags, then hands the failure, cancel or
 * success data to the chosen receiver. For the SdkListener side, payloads with several values are
 * packed into Bundles by BundleUtils.
 */
package com.ralsatec.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.ultra.Sdk;
import com.ralsatec.channel.ultra.SdkListener;
import com.ralsatec.channel.ultra.User;

/**
 * Forwards SDK outcomes to the game's callbacks. Each method prefers the listener held by
 * SdkListener, delivered through EventHelper, and uses the RalsaTec listener only when that one is
 * null. At most one receiver gets each event, and with neither set the event is only logged,
 * except for account deletion success.
 */
public class NotifierTemplate {
    
    /**
     * Log tag for lifecycle, account deletion, extended-call and kick-off events, built on the
     * shared Sdk.TAG_PRE prefix.
     */
    private static final String TAG_SDK = Sdk.TAG_PRE + "sdk";
    
    /**
     * Log tag for payment cancel, failure and success.
     */
    private static final String TAG_PAY = Sdk.TAG_PRE + "pay";
    
    /**
     * Log tag for login, logout and account-switch events.
     */
    private static final String TAG_USER = Sdk.TAG_PRE + "user";
    
    public static void exitFailed(String msg) {
        
        // Failures are logged at error level with their message, while success and cancel events
        // go out at debug level.
        Log.e(TAG_SDK, "exitFailed msg:" + msg);
        
        // When the SdkListener exit listener is set, it wins, and the RalsaTec one is consulted
        // only in the else branch.
        if (SdkListener.getInstance().getExitListener() != null) {
            
            EventHelper.callOnExitFailed(SdkListener.getInstance().getExitListener(), msg);
            
        } else if (RalsaTec.getInstance().getExitListener() != null) {
            RalsaTec.getInstance().getExitListener().onFailed(msg);
        }
    }
    
    public static void exitSuccess() {
        
        Log.d(TAG_SDK, "exitSuccess");
        
        if (SdkListener.getInstance().getExitListener() != null) {
            
            EventHelper.callOnExitSuccess(SdkListener.getInstance().getExitListener());
            
        } else if (RalsaTec.getInstance().getExitListener() != null) {
            RalsaTec.getInstance().getExitListener().onSuccess();
        }
    }
    
    public static void initFailed(String msg) {
        
        Log.e(TAG_SDK, "initFailed msg:" + msg);
        
        if (SdkListener.getInstance().getInitListener() != null) {
            
            EventHelper.callOnInitFailed(SdkListener.getInstance().getInitListener(), msg);
            
        } else if (RalsaTec.getInstance().getInitListener() != null) {
            RalsaTec.getInstance().getInitListener().onFailed(msg);
        }
    }
    
    public static void initSuccess() {
        
        Log.d(TAG_SDK, "initSuccess");
        
        if (SdkListener.getInstance().getInitListener() != null) {
            
            EventHelper.callOnInitSuccess(SdkListener.getInstance().getInitListener());
            
        } else if (RalsaTec.getInstance().getInitListener() != null) {
            RalsaTec.getInstance().getInitListener().onSuccess();
        }
    }
    
    public static void loginCancel() {
        
        Log.d(TAG_USER, "loginCancel");
        
        // A cancel carries no data, so both receivers get a no-argument notification.
        if (SdkListener.getInstance().getLoginListener() != null) {
            
            EventHelper.callOnLoginCancel(SdkListener.getInstance().getLoginListener());
            
        } else if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.getInstance().getLoginListener().onCancel();
        }
    }
    
    public static void loginFailed(String msg) {
        
        Log.e(TAG_USER, "loginFailed msg:" + msg);
        
        if (SdkListener.getInstance().getLoginListener() != null) {
            
            EventHelper.callOnLoginFailed(SdkListener.getInstance().getLoginListener(), msg);
            
        } else if (RalsaTec.getInstance().getLoginListener() != null) {
            RalsaTec.getInstance().getLoginListener().onFailed(msg);
        }
    }
    
    /**
     * userInfo must not be null when the SdkListener login listener is set, because its uid,
     * username and token are read to build the Bundle.
     */
    public static void loginSuccess(Activity mActivity, UserInfo userInfo) {
        
        Log.d(TAG_USER, "loginSuccess");
        
        if (SdkListener.getInstance().getLoginListener() != null) {
            
            // BundleUtils.createUserInfo packs only uid, username and token, so no other UserInfo
            // field reaches the listener on this path.
            EventHelper.callOnLoginSuccess(SdkListener.getInstance().getLoginListener(), mActivity,
                    BundleUtils.createUserInfo(userInfo.getUid(), userInfo.getUsername(), userInfo.getToken()));
            
        } else if (RalsaTec.getInstance().getLoginListener() != null) {
            // The RalsaTec path passes the activity, the whole UserInfo and the listener to
            // huLogin rather than calling the listener itself, so huLogin decides what reaches the
            // game here.
            RalsaTec.huLogin(mActivity, userInfo, RalsaTec.getInstance().getLoginListener());
        }

    }
    
    public static void logoutFailed(String msg) {
        
        Log.e(TAG_USER, "logoutFailed msg:" + msg);
        
        if (SdkListener.getInstance().getLogoutListener() != null) {
            
            EventHelper.callOnLogoutFailed(SdkListener.getInstance().getLogoutListener(), msg);
            
        } else if (RalsaTec.getInstance().getLogoutListener() != null) {
            RalsaTec.getInstance().getLogoutListener().onFailed(msg);
        }
    }
    
    public static void logoutSuccess() {
        
        Log.d(TAG_USER, "logoutSuccess");
        
        if (SdkListener.getInstance().getLogoutListener() != null) {
            
            EventHelper.callOnLogoutSuccess(SdkListener.getInstance().getLogoutListener());
            
        } else if (RalsaTec.getInstance().getLogoutListener() != null) {
            RalsaTec.getInstance().getLogoutListener().onSuccess();
        }
        
    }
    
    public static void onDeleteAccountCancel() {
        
        Log.d(TAG_SDK, "onDeleteAccountCancel");
        
        if (SdkListener.getInstance().getAccountDeleteListener() != null) {
            
            EventHelper.callOnDeleteAccountCancel(SdkListener.getInstance().getAccountDeleteListener());
            
        } else if (RalsaTec.getInstance().getAccountDeleteListener() != null) {
            
            RalsaTec.getInstance().getAccountDeleteListener().onCancel();
            
        }
    }
    
    public static void onDeleteAccountSuccess() {
        
        Log.d(TAG_SDK, "onDeleteAccountSuccess");
        
        // Unlike the other events, account deletion success still has an effect when no listener
        // is registered.
        if (SdkListener.getInstance().getAccountDeleteListener() != null) {
            
            EventHelper.callOnDeleteAccountSuccess(SdkListener.getInstance().getAccountDeleteListener());
            
        } else if (RalsaTec.getInstance().getAccountDeleteListener() != null) {
            
            RalsaTec.getInstance().getAccountDeleteListener().onSuccess();
            
        } else {
            
            // With neither delete listener set, the deletion is reported as a logout through
            // User.logoutSuccess.
            User.getInstance().logoutSuccess();
        }
    }
    
    public static void onExtendFailed(int apiType, String msg) {
        
        // Only the event name is logged; apiType and msg go to the listener unlogged, and this
        // failure uses debug level, unlike the other failure methods.
        Log.d(TAG_SDK, "onExtendFailed");
        
        // apiType is passed through unchanged, so the receiver can tell which extended call
        // finished.
        if (SdkListener.getInstance().getExtendListener() != null) {
            
            EventHelper.callOnExtendFailed(SdkListener.getInstance().getExtendListener(), apiType, msg);
            
        } else if (RalsaTec.getInstance().getExtendListener() != null) {
            
            RalsaTec.getInstance().getExtendListener().onFail(apiType, msg);
            
        }
    }
    
    public static void onExtendSuccess(int apiType, Bundle bundleV) {
        
        Log.d(TAG_SDK, "onExtendSuccess");
        
        if (SdkListener.getInstance().getExtendListener() != null) {
            
            EventHelper.callOnExtendSuccess(SdkListener.getInstance().getExtendListener(), apiType, bundleV);
            
        } else if (RalsaTec.getInstance().getExtendListener() != null) {
            
            // The RalsaTec extend listener uses onSuc and onFail rather than onSuccess and
            // onFailed, and bundleV is handed over as received.
            RalsaTec.getInstance().getExtendListener().onSuc(apiType, bundleV);
        }
    }
    
    public static void onKickOff(int code, String msg) {
        
        Log.d(TAG_SDK, "onKickOff");
        
        if (SdkListener.getInstance().getKickListener() != null) {
            
            // code and msg are forwarded unchanged to either receiver.
            EventHelper.callOnKickOff(SdkListener.getInstance().getKickListener(), code, msg);
            
        } else if (RalsaTec.getInstance().getKickListener() != null) {
            
            RalsaTec.getInstance().getKickListener().onKick(code, msg);
            
        }
    }
    
    public static void payCancel(String cpOrderId) {
        
        // Only cpOrderId is forwarded, and the log line omits it.
        Log.d(TAG_PAY, "payCancel");
        
        if (SdkListener.getInstance().getPayListener() != null) {
            
            EventHelper.callOnPayCancel(SdkListener.getInstance().getPayListener(), cpOrderId);
            
        } else if (RalsaTec.getInstance().getPayListener() != null) {
            
            RalsaTec.getInstance().getPayListener().onCancel(cpOrderId);
            
        }
        
    }
    
    public static void payFailed(String cpOrderId, String msg) {
        
        // msg is logged here but cpOrderId is not.
        Log.e(TAG_PAY, "payFailed msg:" + msg);
        
        if (SdkListener.getInstance().getPayListener() != null) {
            
            // The SdkListener path receives cpOrderId and msg packed into a Bundle; the RalsaTec
            // path gets the two strings as separate arguments.
            EventHelper.callOnPayFailed(SdkListener.getInstance().getPayListener(), BundleUtils.createPayFailed(cpOrderId, msg));
            
        } else if (RalsaTec.getInstance().getPayListener() != null) {
            
            RalsaTec.getInstance().getPayListener().onFailed(cpOrderId, msg);
            
        }
    }
    
    public static void paySuccess(String hyOrderId, String cpOrderId, String onCompleteData) {
        
        Log.d(TAG_PAY, "paySuccess");
        
        if (SdkListener.getInstance().getPayListener() != null) {
            
            // BundleUtils.createPaySuccess packs hyOrderId, cpOrderId and onCompleteData into one
            // Bundle, while the RalsaTec path gets the three strings as separate arguments in the
            // same order.
            EventHelper.callOnPaySuccess(SdkListener.getInstance().getPayListener(), BundleUtils.createPaySuccess(hyOrderId, cpOrderId, onCompleteData));
            
        } else if (RalsaTec.getInstance().getPayListener() != null) {
            
            RalsaTec.getInstance().getPayListener().onSuccess(hyOrderId, cpOrderId, onCompleteData);
            
        }
        
    }
    
    public static void switchAccountCancel() {
        
        Log.d(TAG_USER, "switchAccountCancel");
        
        if (SdkListener.getInstance().getSwitchAccountListener() != null) {
            
            EventHelper.callOnSwitchAccountCancel(SdkListener.getInstance().getSwitchAccountListener());
            
        } else if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            
            RalsaTec.getInstance().getSwitchAccountListener().onCancel();
            
        }
    }
    
    public static void switchAccountFailed(String msg) {
        
        Log.e(TAG_USER, "switchAccountFailed msg:" + msg);
        
        if (SdkListener.getInstance().getSwitchAccountListener() != null) {
            
            EventHelper.callOnSwitchAccountFailed(SdkListener.getInstance().getSwitchAccountListener(), msg);
            
        } else if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            
            RalsaTec.getInstance().getSwitchAccountListener().onFailed(msg);
            
        }
    }
    
    /**
     * Mirrors loginSuccess: userInfo is read on the SdkListener path, so it must not be null
     * there.
     */
    public static void switchAccountSuccess(Activity mActivity, UserInfo userInfo) {
        
        Log.d(TAG_USER, "switchAccountSuccess");
        
        if (SdkListener.getInstance().getSwitchAccountListener() != null) {
            
            EventHelper.callOnSwitchAccountSuccess(SdkListener.getInstance().getSwitchAccountListener(), mActivity,
                    BundleUtils.createUserInfo(userInfo.getUid(), userInfo.getUsername(), userInfo.getToken()));
        } else if (RalsaTec.getInstance().getSwitchAccountListener() != null) {
            
            // The switch listener goes to the same huLogin as login success, so a completed
            // account switch is finished the same way as a login.
            RalsaTec.huLogin(mActivity, userInfo, RalsaTec.getInstance().getSwitchAccountListener());
        }
        
    }
}
