/*
 * Wraps a caller's account-switch callback and passes each outcome on inside a TaskRunner task. A
 * failure whose message carries code 1005 leads to a logout instead of a callback. On success, if
 * an activation code is needed, an activation dialog is shown with the user info and nothing else
 * runs. Otherwise, the user is stored and saved in SdkContext and the caller is told. The
 * after-login plugin hook then runs with the pending login extra, which is cleared only if the
 * hook does not throw, and anti-addiction monitoring starts.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.dialog.ActiveCodeDialog;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.utils.AntiAddictionUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;

public class SwitchAccountListener implements ISwitchAccountListener {
    private ISwitchAccountListener mSwitchAccountListener;
    private static String TAG = "frameLib.SL";
    /**
     * Failure code handled by logging out rather than by notifying the caller.
     */
    private static final int LOGIN_NEED_PROMPT = 1005;

    public SwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        mSwitchAccountListener = switchAccountListener;
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (mSwitchAccountListener != null) {
                    mSwitchAccountListener.onCancel();
                }
            }
        });
    }

    @Override
    public void onFailed(final String msg) {
        Log.d(TAG, "onFailed msg:" + msg);
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The code is the text between the first ':' and the first ','; for example,
                    // "code:1005,msg" yields 1005 and leads to logout. With no ':' the text starts
                    // at index 0. A null msg, a missing ',', a ',' before the ':', or non-numeric
                    // text throws, and the message then reaches the caller unchanged.
                    String substring = msg.substring(msg.indexOf(":") + 1, msg.indexOf(","));
                    int parseInt = Integer.parseInt(substring);
                    if (parseInt != LOGIN_NEED_PROMPT) {
                        Log.d(TAG, "onFailed if");
                        if (mSwitchAccountListener != null) {
                            mSwitchAccountListener.onFailed(msg);
                        }
                    } else {
                        Log.d(TAG, "onFailed else");
                        // In the logout case the wrapped listener gets no failure callback.
                        RalsaTec.getInstance().logout(SdkContext.getInstance().getActivity());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onFailed e");
                    if (mSwitchAccountListener != null) {
                        mSwitchAccountListener.onFailed(msg);
                    }
                }
            }
        });

    }

    @Override
    public void onSuccess(final UserInfo userInfo) {
        Log.d(TAG, "onSuccess");
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (SdkContext.getInstance().isNeedActiveCode()) {
                    // With an activation code needed, the user info goes to the dialog with
                    // callback value 1. The user is not stored here, the caller is not told, and
                    // monitoring does not start.
                    DialogStackManager.showDialog(SdkContext.getInstance().getActivity(), ActiveCodeDialog.class,
                            DialogStackManager.newParams()
                                    .with("key_callback", 1)
                                    .with("key_content", userInfo).with("key_show_close", true).with("key_show_back", false));
                    return;
                }
                SdkContext.getInstance().setUserInfo(userInfo);
                SdkContext.getInstance().saveUserInfo();
                if (mSwitchAccountListener != null) {
                    mSwitchAccountListener.onSuccess(userInfo);
                }
                try {
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, SdkContext.getInstance().getActivity(),
                            PluginStatus.LOGIN_SUCCESS, userInfo, SdkContext.getInstance().getLoginExtra());
                    // The login extra is cleared only after the hook returns normally. If the hook
                    // throws, the exception is dropped and the extra stays set.
                    SdkContext.getInstance().setLoginExtra(null);
                } catch (Exception ignored) {
                }
                // Monitoring starts whether or not the plugin hook failed.
                AntiAddictionUtils.startMonitoring(SdkContext.getInstance().getActivity());
            }
        });
    }
}
