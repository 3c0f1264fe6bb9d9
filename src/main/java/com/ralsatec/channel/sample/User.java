/*
 * Simulates channel login, account switching, logout and role reporting. login and switchAccount
 * each open a SimpleLoginDialog whose three buttons map to success, failure and cancel on the
 * matching game listener. On success, the entered name and password are encoded into a UserInfo
 * and passed to SdkContext.notifyLogin, and the floating view is shown. submitRoleInfo records
 * role events only while SdkContext holds user info; otherwise it shows a wait-for-login tip.
 * logout reports success and hides the floating view.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IUserBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.utils.SampleUtils;
import com.ralsatec.channel.sample.view.FloatManager;
import com.ralsatec.channel.sample.view.SimpleLoginDialog;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.utils.CryptoUtils;
import com.ralsatec.utils.SdkContext;

/**
 * 更多接口请参考父类接口方法注释；
 */
public class User implements IUserBase {
    private static final String TAG = "ralsatec.sample.user";

    /**
     * 登录
     */
    @Override
    public void login(Activity activity) {
        Log.d(TAG, "login");
        showLoginDialog(activity);
    }

    /**
     * 退出登录
     */
    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        // Logout cannot fail here: it records history, reports success and hides the floating view
        // without checking for a logged-in user.
        HistoryUtils.put(new HistoryUtils.Record("logout", System.currentTimeMillis(),""));
        //回调数据给游戏
        RalsaTec.getInstance().getLogoutListener().onSuccess();

        FloatManager.hideFloatView();
    }

    /**
     * 提交角色信息；未登录时提示等待登录；
     *
     * @param roleInfo 游戏的角色信息；
     * @param kind     触发游戏角色信息时，对应的游戏行为；
     *                 1，进入游戏
     *                 2，创建新角色
     *                 3，角色升级
     */
    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, int kind) {
        Log.d(TAG,"submitRoleInfo");
        // Kinds 1 to 3 each set their own SampleUtils flag and write a history record, but only
        // when a user is logged in. For example, kind 2 before login shows the
        // SAMPLE_CREATE_WAIT_LOGIN tip and leaves createRoleSubmitted untouched.
        if (1 == kind) {
            //进入游戏
            if (SdkContext.getInstance().getUserInfo() != null) {
                SampleUtils.enterGameSubmitted = true;
                HistoryUtils.Record record = new HistoryUtils.Record("enterGame", System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(roleInfo));
                HistoryUtils.put(record);
            } else {
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_ENTER_WAIT_LOGIN.getCodeAndTip());
            }

        } else if (2 == kind) {
            //创建新角色
            if (SdkContext.getInstance().getUserInfo() != null) {
                SampleUtils.createRoleSubmitted = true;
                HistoryUtils.Record record = new HistoryUtils.Record("createNewRole", System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(roleInfo));
                HistoryUtils.put(record);
            } else {
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_CREATE_WAIT_LOGIN.getCodeAndTip());
            }
        } else if (3 == kind) {
            //角色升级
            if (SdkContext.getInstance().getUserInfo() != null) {
                SampleUtils.levelUpSubmitted = true;
                HistoryUtils.Record record = new HistoryUtils.Record("roleLevelUp", System.currentTimeMillis(), SampleUtils.getSubmitRoleInfo(roleInfo));
                HistoryUtils.put(record);
            } else {
                SampleUtils.showTip(activity, ErrorCode.SAMPLE_UP_WAIT_LOGIN.getCodeAndTip());
            }
        } else {
            // Any other kind is only logged; nothing is recorded or shown.
            Log.d(TAG, "submitRoleInfo...else");
        }

    }

    /**
     * 需要从渠道sdk中获取的数据，用于给ultrasdk后台提供参数信息;如果不需要，请返回null，不要返回""
     *
     * @return null
     */
    @Override
    public String getChannelLoginParams() {
        return null;
    }

    private void showLoginDialog(Activity activity) {
        SimpleLoginDialog dialog = new SimpleLoginDialog(activity, "母包登录");
        // The lambdas capture the dialog, so the success handler can read the typed name and
        // password from it.
        dialog.setOnSuccessListener(v -> {
            onLoginSuccess(dialog, activity, v);
        });
        dialog.setOnFailListener(v -> {
            onLoginFail(v);
        });
        // The cast makes View.OnClickListener the lambda's target type for setOnCancelListener.
        dialog.setOnCancelListener((View.OnClickListener) v -> {
            onLoginCancel(v);
        });
        dialog.show();
    }

    private static void onLoginSuccess(SimpleLoginDialog dialog, Activity activity, View v) {
        //回调数据给游戏
        UserInfo userInfo = new UserInfo();
        String userName = dialog.getUserName();
        // The uid is the encoded user name, the plain name is kept as the username, and the
        // encoded password becomes the token.
        userInfo.setUid(CryptoUtils.encode(userName));
        userInfo.setUsername(userName);
        userInfo.setToken(CryptoUtils.encode(dialog.getPwd()));

        // notifyLogin is handed the login listener; the floating view is shown and the history
        // record written only after this call returns.
        SdkContext.getInstance().notifyLogin(activity, userInfo, RalsaTec.getInstance().getLoginListener());

        FloatManager.showFloatView();

        HistoryUtils.put(new HistoryUtils.Record("login", System.currentTimeMillis(), SampleUtils.getUserInfoContent(userInfo)));
    }

    private static void onLoginFail(View v) {
        // Failure carries a fixed message, not anything taken from the dialog.
        RalsaTec.getInstance().getLoginListener().onFailed("登录失败");
    }

    private static void onLoginCancel(View v) {
        RalsaTec.getInstance().getLoginListener().onCancel();
    }

    /**
     * Builds the same UserInfo as onLoginSuccess but passes the switch-account listener and writes
     * no history record.
     */
    private static void onSwitchSuccess(SimpleLoginDialog dialog, Activity activity, View v) {
        UserInfo userInfo = new UserInfo();
        String userName = dialog.getUserName();
        userInfo.setUid(CryptoUtils.encode(userName));
        userInfo.setUsername(userName);
        userInfo.setToken(CryptoUtils.encode(dialog.getPwd()));

        SdkContext.getInstance().notifyLogin(activity, userInfo, RalsaTec.getInstance().getSwitchAccountListener());
        FloatManager.showFloatView();
    }

    private static void onSwitchFail(View v) {
        RalsaTec.getInstance().getSwitchAccountListener().onFailed("切换账号失败");
    }

    private static void onSwitchCancel(View v) {
        RalsaTec.getInstance().getSwitchAccountListener().onCancel();
    }

    /**
     * A public static entry point, unlike login, which is an instance method. It mirrors
     * showLoginDialog with the switch handlers and a different dialog title.
     */
    public static void switchAccount(Activity activity) {
        SimpleLoginDialog dialog = new SimpleLoginDialog(activity, "切换登录");
        dialog.setOnSuccessListener(v -> {
            onSwitchSuccess(dialog, activity, v);
        });
        dialog.setOnFailListener(v -> {
            onSwitchFail(v);
        });
        dialog.setOnCancelListener((View.OnClickListener) v -> {
            onSwitchCancel(v);
        });
        dialog.show();
    }
}
