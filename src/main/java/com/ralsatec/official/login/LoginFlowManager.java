/*
 * Holds the state of one login attempt and delivers its outcome: the account data saved after a
 * login, a numeric status, and a phase marking whether the login flow runs or has ended. The login
 * screen's lifecycle drives it. onLoginShow starts the flow and presets a cancel, dialogs change
 * the status through setLoginStatus, and onLoginDestroyed reports through notifyLogin and then
 * clears the status. Results go out as Messages on a caller-supplied Handler, falling back to
 * ShakeManager.mainHandler, and are also passed to TrackEvent. Payment results take a separate
 * Handler through dispatchResult. onTokenExpired reopens a login dialog or, once the flow has
 * ended, closes all dialogs.
 */
package com.ralsatec.official.login;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.ralsatec.official.LoginCallbackInfo;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.Phase;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.LoginHistoryNewDialog;
import com.ralsatec.official.dialog.LoginMiddleInternalDialog;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.interfaces.FloatWindow;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.util.ActivityHolder;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ShakeManager;
import com.ralsatec.official.util.ToastUtils;

/**
 * 登录流程管理类
 */
public class LoginFlowManager {

    private LoginCallbackInfo loginInfo;
    /**
     * Status values as the code uses them: 0 success, 2 cancel, and 3 nothing to report, which is
     * the initial and reset value. Tracking treats any other value as a failure. notifyLogin sends
     * the status as arg2 and maps it to statusCode 0 for 0, -1 for 1, or -2 otherwise.
     */
    private int loginStatus = 3;
    /**
     * Receives login result Messages. If it is still null when a result is reported, notifyLogin
     * replaces it with ShakeManager.mainHandler, and that replacement stays for later calls.
     */
    private Handler loginListenerHandler;
    private Handler resultHandler;
    /**
     * START while the login screen is up, END after the SDK screen closes; onTokenExpired branches
     * on it.
     */
    private Phase flowState = Phase.START;

    /**
     * The what of every login Message. It is set by setMessageWhat, or taken from
     * ShakeManager.requestCode together with the fallback handler.
     */
    private int messageWhat = 0;
    private static volatile LoginFlowManager instance = null;

    /**
     * 获取LoginFlowManager单例对象
     *
     * @return LoginFlowManager对象
     */
    public static LoginFlowManager getInstance() {
        // Double-checked locking on the volatile field creates at most one instance.
        if (instance == null) {
            synchronized (LoginFlowManager.class) {
                if (instance == null) {
                    instance = new LoginFlowManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取登录信息
     *
     * @return 登录信息对象
     */
    public LoginCallbackInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * 设置登录监听Handler
     *
     * @param handler 登录监听Handler
     * @return LoginFlowManager对象
     */
    public LoginFlowManager setLoginListener(Handler handler) {
        // Returns this so the two handler setters can be chained.
        loginListenerHandler = handler;
        return this;
    }

    /**
     * 设置结果监听Handler
     *
     * @param handler 结果监听Handler
     * @return LoginFlowManager对象
     */
    public LoginFlowManager setResultHandler(Handler handler) {
        this.resultHandler = handler;
        return this;
    }

    /**
     * 重置登录状态
     */
    public void reset() {
        // Clears the saved account and the status; flowState and both handlers keep their values.
        loginInfo = null;
        loginStatus = 3;
    }

    /**
     * 保存登录信息
     *
     * @param sessionManager session管理器
     */
    public void saveLoginInfo(SessionManager sessionManager) {
        // A fresh object is built each time, so anyone holding an earlier one keeps its old
        // values. statusCode is filled in later by notifyLogin.
        LoginCallbackInfo callbackInfo = new LoginCallbackInfo();
        callbackInfo.loginName = sessionManager.getLoginName();
        callbackInfo.sdkuserid = sessionManager.getSdkUserId();
        callbackInfo.mAntiAddiciton = sessionManager.getAntiAddiction();
        callbackInfo.authCode = sessionManager.getAuthCode();
        callbackInfo.accessToken = sessionManager.getAccessToken();
        //登录信息对象
        loginInfo = callbackInfo;
    }

    /**
     * Token过期处理
     */
    public void onTokenExpired() {
        // Needs a current activity. The toast and dialog work is posted to that activity's UI
        // thread.
        final Activity currentActivity = ActivityHolder.getInstance().getCurrentActivity();
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(currentActivity, ErrorCode2.TOKEN_EXPIRED.getMessage());
                // Once the flow has ended, every dialog is closed and the global result listener,
                // if set, receives an empty string.
                if (getFlowState() == Phase.END) {
                    DialogLauncher.closeAllDialogs(currentActivity);
                    IResultListener resultListener = Constants.resultListener;
                    if (resultListener != null) {
                        resultListener.onRet("");
                    }
                } else {
                    // While the flow runs, the status becomes 2, so closing the login screen
                    // reports a cancel unless a later login sets another status.
                    setLoginStatus(2);
                    FloatWindow floatWindow = DialogLauncher.getCurrentDialog(currentActivity);
                    // Dialog classes are compared by canonical name. If the history dialog is
                    // showing, it closes and the middle login dialog opens with a back button and
                    // no close button. Otherwise the history dialog opens with a close button and
                    // no back button.
                    if (floatWindow!=null&&TextUtils.equals(floatWindow.getClass().getCanonicalName(), LoginHistoryNewDialog.class.getCanonicalName() )) {

                        Logger.d("curDialog --->"+floatWindow.getClass().getCanonicalName());

                        ((LoginHistoryNewDialog)floatWindow).closeDialog();

                        DialogLauncher.show(currentActivity, LoginMiddleInternalDialog.class,
                                DialogLauncher.newParams().with("key_show_back", true).with("key_show_close", false)
                                        .with("key_do_not_callback", Constants.isTestMode).with("key_login_again", true)
                                , false);

                    }else{
                        DialogLauncher.show(currentActivity, LoginHistoryNewDialog.class,
                                DialogLauncher.newParams().with("key_show_close", true)
                                        .with("key_do_not_callback", Constants.isTestMode).with("key_open_login", Constants.isDebugMode)
                                        .with("key_switch_dialog", Constants.isTestMode).with("key_show_back", false)
                                , true);
                    }
                }
            }
        });
    }

    /**
     * 是否已登录
     *
     * @return 有登录信息且未被暂停时为true
     */
    public boolean isLoginValid() {
        // Saved info alone is not enough; a set ShakeManager.isPaused also makes the login count
        // as invalid.
        return (loginInfo != null) && !ShakeManager.isPaused;
    }

    /**
     * 通知登录
     */
    public void notifyLogin() {
        // A success becomes a cancel when ShakeManager.isPaused is set. The saved info is cleared,
        // so the message carries null instead of account data.
        if (loginStatus == 0) {
            Logger.d("notifyLogin--success----one");
            //登录成功之后判断是否需要实名认证
            if (ShakeManager.isPaused) {
                Logger.d("notifyLogin-not_real_name---mLoginState--cancel");
                loginInfo = null;
                loginStatus = 2;
            }
        }
        if (loginStatus != 3) {
            Logger.d("notifyLogin not exit sdk----：" + loginStatus);
            // Maps the status to statusCode: 0 stays 0, 1 becomes -1, and any other value, such as
            // 2, becomes -2.
            int ret = -2;
            switch (loginStatus) {
                case 0:
                    ret = 0;
                    break;
                case 1:
                    ret = -1;
                    break;
            }
            if (loginInfo != null) {
                loginInfo.statusCode = ret;
            }
            if (loginListenerHandler == null) {
                Logger.d("notifyLogin onLoginListener is null, use GlobalConst.callbackHandler");
                loginListenerHandler = ShakeManager.mainHandler;
                messageWhat = ShakeManager.requestCode;
            }
            if (loginListenerHandler != null) {
                Logger.d("notifyLogin onLoginListener is not null, send message");
                // Message fields: what = messageWhat, arg1 = 0, arg2 = loginStatus, obj =
                // loginInfo, which may be null.
                loginListenerHandler.obtainMessage(messageWhat, 0, loginStatus, loginInfo).sendToTarget();
            } else {
                Logger.d("notifyLogin onLoginListener is null, not send message");
            }
            // Tracking runs even when no handler was available to receive the message.
            trackLoginResult(0, loginStatus, loginInfo);
        }

        // Whenever a handler exists, a second message with arg2 = 3 and null data follows, also
        // when no result was reported above.
        if (loginListenerHandler != null) {
            loginListenerHandler.obtainMessage(messageWhat, 0, 3, null).sendToTarget();
        }

    }

    /**
     * 获取流程状态
     *
     * @return 流程状态
     */
    public Phase getFlowState() {
        return flowState;
    }

    /**
     * 结束登录流程
     */
    public void endLoginFlow() {
        Logger.d("login flow end,登录流程结束 .");
        flowState = Phase.END;
    }

    /**
     * The login screen opened: the flow starts, and leaving it without a login reports a cancel
     * (status 2) unless a dialog sets another status.
     */
    public void onLoginShow() {
        startLoginFlow();
        loginStatus = 2;
    }

    /** The SDK screen closed. */
    public void onUiDestroyed() {
        endLoginFlow();
    }

    /** The login screen closed: the result is reported once, then the status is cleared. */
    public void onLoginDestroyed() {
        // notifyLogin must run before the reset, because a status of 3 makes it skip the result
        // message.
        notifyLogin();
        loginStatus = 3;
    }

    /**
     * 开始登录流程
     */
    public void startLoginFlow() {
        Logger.d("login flow start,登录流程开始 .");
        flowState = Phase.START;
    }

    /**
     * 设置登录状态
     *
     * @param loginStatus 登录状态
     */
    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * 设置消息what
     *
     * @param what 消息what
     */
    public void setMessageWhat(int what) {
        this.messageWhat = what;
    }

    /**
     * 分发支付结果
     *
     * @param what       消息what
     * @param resultType 结果类型
     * @param resultCode 结果代码
     * @param resultData 结果数据
     */
    public void dispatchResult(int what, int resultType, int resultCode, Object resultData) {
        // Without a result handler the payment result is only tracked, not delivered.
        if (resultHandler != null) {
            resultHandler.obtainMessage(what, resultType, resultCode, resultData).sendToTarget();
        }
        trackBackPay(resultType, resultCode, resultData);
    }

    /**
     * 上报回传支付结果
     *
     * @param resultType 结果类型
     * @param resultCode 结果代码
     * @param resultData 结果数据
     */
    private void trackBackPay(int resultType, int resultCode, Object resultData) {
        // For result type 1, code 3 is not tracked, 0 is tracked as success, 2 as cancel, and 1 or
        // any other code with resultData as the reason. Every other result type is tracked as a
        // failure with resultData, for example dispatchResult(w, 2, 0, "x") records reason "x".
        if (resultType == 1) {
            if (resultCode == 3) {
                return;
            } else {
                // Exceptions from tracking are swallowed so they do not reach dispatchResult's
                // caller; the result message has already been sent.
                try {
                    if (resultCode == 0) {
                        TrackEvent.T("c_p_backpaymsg_tou", "result", "1",
                                "reason", "success");
                    } else if (resultCode == 1) {
                        TrackEvent.T("c_p_backpaymsg_tou", "result", "0",
                                "reason", String.valueOf(resultData));
                    } else if (resultCode == 2) {
                        TrackEvent.T("c_p_backpaymsg_tou", "result", "0",
                                "reason", "cancel");
                    } else {
                        TrackEvent.T("c_p_backpaymsg_tou", "result", "0",
                                "reason", String.valueOf(resultData));
                    }
                } catch (Exception e) {
                }
                return;
            }
        } else {
            try {
                TrackEvent.T("c_p_backpaymsg_tou", "result", "0",
                        "reason", String.valueOf(resultData));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 上报登录结果
     *
     * @param resultType 结果类型
     * @param resultCode 结果代码
     * @param resultData 结果数据
     */
    private void trackLoginResult(int resultType, int resultCode, Object resultData) {
        // Success is tracked only when resultData is a LoginCallbackInfo whose genJSON() is
        // non-null. Status 2 records cancel, status 3 records nothing, and any other code records
        // resultData as the reason.
        if (resultType == 0) {
            if (resultCode == 0) {
                try {
                    //添加登录成功track
                    if (resultData != null) {
                        if (resultData instanceof LoginCallbackInfo) {
                            LoginCallbackInfo info = (LoginCallbackInfo) resultData;
                            if (info.genJSON() != null) {
                                info.genJSON().toString();
                                TrackEvent.loginUserResult("1", "success");
                            }
                        }
                    }
                } catch (Exception e) {
                }

            } else if (resultCode == 2) {
                try {
                    TrackEvent.loginUserResult("0", "cancel");
                } catch (Exception e) {
                }
            } else if (resultCode == 3) {
            } else {
                try {
                    TrackEvent.loginUserResult("0", String.valueOf(resultData));
                } catch (Exception e) {
                }
            }
        } else {
            try {
                TrackEvent.loginUserResult("0", String.valueOf(resultData));
            } catch (Exception e) {
            }
        }
    }

}
