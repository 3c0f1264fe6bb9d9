/*
 * Single facade object (getInstance) that game code drives in order: set listeners, init, then
 * login, role reports and pay, with logout, exit and the activity callbacks forwarded as they
 * happen. Init and login verification go to HttpApi first, channel work goes to the IFactoryBase
 * held by SdkContext, and plugins hear each milestone through PluginUtils. SdkContext holds the
 * shared state: current activity, init state, logged-in user and role. login and pay refuse to run
 * unless the init state is 1, pay also needs a user, and both drop clicks that ActionThrottle
 * rejects.
 */
package com.ralsatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.browser.Browser;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.compat.PayCompat;
import com.ralsatec.core.SdkBuildConfig;
import com.ralsatec.dialog.ActiveCodeDialog;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.ProtocolDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IAccountDeleteListener;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IExitListener;
import com.ralsatec.listener.IExtendListener;
import com.ralsatec.listener.IIdentifyLoginListener;
import com.ralsatec.listener.IIdentifyOnlineListener;
import com.ralsatec.listener.IIdentifyPayListener;
import com.ralsatec.listener.IInitListener;
import com.ralsatec.listener.IKickListener;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.ILogoutListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.listener.ISwitchAccountListener;
import com.ralsatec.listener.InitListener;
import com.ralsatec.listener.PayListener;
import com.ralsatec.listener.SwitchAccountListener;
import com.ralsatec.utils.ActionThrottle;
import com.ralsatec.utils.AntiAddictionUtils;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;

import org.json.JSONObject;

/**
 * The SDK facade the game (or the channel layer above it) calls: listeners, init, login and its
 * server verification, role reports, pay, logout and exit, the agreement dialog, the browser, and
 * the activity lifecycle. Channel work goes to the factory in SdkContext.getManager().
 */
public class RalsaTec {
    private static final String TAG = "frameLib.rt";
    /**
     * Created eagerly when the class loads; every caller gets this same object.
     */
    private static final RalsaTec INSTANCE = new RalsaTec();

    private IInitListener initListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IExitListener exitListener;
    private IPayListener payListener;
    private ISinglePayListener singlePayListener;
    private IKickListener kickListener;
    private IKickListener channelAccountOffLineListener;
    private IAccountDeleteListener accountDeleteListener;
    private IExtendListener extendListener;
    private IIdentifyLoginListener identifyLoginListener;
    private IIdentifyOnlineListener identifyOnlineListener;
    private IIdentifyPayListener identifyPayListener;

    public static RalsaTec getInstance() {
        return INSTANCE;
    }

    // ---- listeners ----

    public void setInitListener(IInitListener listener) {
        // Wrapping in InitListener lets init() set its notify flag; null clears the listener
        // instead of wrapping null.
        initListener = listener == null ? null : new InitListener(listener);
    }

    public IInitListener getInitListener() {
        return initListener;
    }

    /** The game's login listener, behind the wrapper that saves the user and runs the after-login steps. */
    public void setLoginListener(ILoginListener listener) {
        // null clears the listener; otherwise every callback passes through the wrapper below
        // before reaching the game.
        loginListener = listener == null ? null : new LoginListener(listener);
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener listener) {
        // Wrapped like the login listener; null clears it.
        switchAccountListener = listener == null ? null : new SwitchAccountListener(listener);
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setLogoutListener(ILogoutListener listener) {
        // Logout, exit, kick, account-delete and extend listeners are stored exactly as given,
        // with no wrapper.
        logoutListener = listener;
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setExitListener(IExitListener listener) {
        exitListener = listener;
    }

    public IExitListener getExitListener() {
        return exitListener;
    }

    public void setPayListener(IPayListener listener) {
        // Wrapped in PayListener; null clears it.
        payListener = listener == null ? null : new PayListener(listener);
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    public ISinglePayListener getSinglePayListener() {
        return singlePayListener;
    }

    public void setKickListener(IKickListener listener) {
        kickListener = listener;
    }

    public IKickListener getKickListener() {
        return kickListener;
    }

    public IKickListener getChannelAccountOffLineListener() {
        return channelAccountOffLineListener;
    }

    public void setAccountDeleteListener(IAccountDeleteListener listener) {
        accountDeleteListener = listener;
    }

    public IAccountDeleteListener getAccountDeleteListener() {
        return accountDeleteListener;
    }

    public void setExtendListener(IExtendListener listener) {
        extendListener = listener;
    }

    public IExtendListener getExtendListener() {
        return extendListener;
    }

    public IIdentifyLoginListener getIdentifyLoginListener() {
        return identifyLoginListener;
    }

    public IIdentifyOnlineListener getIdentifyOnlineListener() {
        return identifyOnlineListener;
    }

    public IIdentifyPayListener getIdentifyPayListener() {
        return identifyPayListener;
    }

    // ---- state ----

    public UserInfo getUserInfo() {
        // Null when nobody is logged in; pay() refuses in that case, LoginListener sets it and
        // logout() clears it.
        return SdkContext.getInstance().getUserInfo();
    }

    public String getChannelName() {
        return SdkContext.getInstance().getChannelName();
    }

    public int getChannelId() {
        return ConfigManager.getInstance().getChannelId();
    }

    /** A custom config value; "" when there is none. */
    public String getCustomParams(String key) {
        // A null or empty key returns "" before any config lookup.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return ConfigManager.getInstance().getString(key);
    }

    public boolean isPureVersion() {
        return CompatHelper.getInstance().isPureVersion();
    }

    public String getRalsaTecVersionName() {
        return SdkBuildConfig.VERSION_NAME;
    }

    public String getChannelSdkVersionName() {
        return SdkContext.getInstance().getChannelVersion();
    }

    public String getProjectId(android.content.Context context) {
        return SdkContext.getInstance().getProjectId(context);
    }

    /**
     * Looked up on every call, so a manager set later in SdkContext is picked up; most channel
     * calls below go through it.
     */
    private IFactoryBase factory() {
        return SdkContext.getInstance().getManager();
    }

    // ---- flow ----

    /** Init: the SDK server's init (config, agreements), then the channel's init. */
    public void init(final Activity activity) {
        // Without an activity nothing runs and the init listener is never called; only the error
        // log shows it.
        if (activity == null) {
            Log.e(TAG, ErrorCode.INIT_ACTIVITY.getCodeAndMessage());
            return;
        }
        // Stored before the asynchronous server init, so later steps can use SdkContext's
        // activity.
        SdkContext.getInstance().setActivity(activity);
        // This init's result is the one the game hears.
        if (initListener instanceof InitListener) {
            ((InitListener) initListener).setNotifyResult(true);
        }
        // The SDK server's init runs first; the channel init happens only after its success, and
        // is posted to the UI thread.
        HttpApi.getInstance().init(activity.getApplicationContext(), new ISdkListener() {
            @Override
            public void onSuccess(com.ralsatec.bean.SdkInfo sdkInfo) {
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A throw from the channel init or the AFTER_INIT plugin reaches the
                            // game as a failure; String.valueOf turns a null exception message
                            // into "null".
                            factory().getSdk().init(activity);
                            PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT, activity, PluginStatus.INIT_SUCCESS);
                        } catch (Exception e) {
                            ErrorUtils.printExceptionInfo(e);
                            if (initListener != null) {
                                initListener.onFailed(String.valueOf(e.getMessage()));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                if (initListener != null) {
                    // A server failure reaches the game as "code,msg", e.g. code 500 and msg
                    // "timeout" give "500,timeout"; the channel init is then never tried.
                    initListener.onFailed(code + "," + msg);
                }
            }
        });
    }

    public void login(Activity activity) {
        // Any init state other than 1 fails the listener with LOGIN_WAIT_INIT and stops here.
        if (SdkContext.getInstance().getInitState() != 1) {
            Log.e(TAG, ErrorCode.LOGIN_WAIT_INIT.getCodeAndMessage());
            if (loginListener != null) {
                loginListener.onFailed(ErrorCode.LOGIN_WAIT_INIT.getCodeAndMessage());
            }
            return;
        }
        // A throttled click is dropped with only a debug log and no listener callback.
        if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.clickLoginKey)) {
            Log.d(TAG, ErrorCode.LOGIN_TOO_OFTEN.getCodeAndMessage());
            return;
        }
        SdkContext.getInstance().setActivity(activity);
        // The channel's user module performs the login; its result comes back through the
        // listeners, not through this method.
        factory().getUser().login(activity);
    }

    /**
     * A channel login finished: the SDK server verifies the channel's user and hands back the
     * SDK uid and token, which go to the listener.
     */
    public static void huLogin(Activity activity, UserInfo userInfo, ILoginListener listener) {
        try {
            // Android's JSONObject.put removes the key for a null value, so a missing uid or token
            // simply leaves that field out of the proof.
            JSONObject proof = new JSONObject();
            proof.put("uid", userInfo.getUid());
            proof.put("username", userInfo.getUsername());
            proof.put("token", userInfo.getToken());
            proof.put("channelToken", userInfo.getChannelToken());
            // Channel login params are added only when the channel returns some.
            String channelParams = SdkContext.getInstance().getManager().getUser().getChannelLoginParams();
            if (channelParams != null) {
                proof.put("channelParams", channelParams);
            }
            SdkContext.getInstance().setActivity(activity);
            // The SDK server's answer goes to the listener that was passed in; a null userInfo or
            // any throw above lands in the catch and fails that listener with the exception's
            // message.
            HttpApi.getInstance().login(activity, userInfo, proof.toString(), listener, true);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onFailed(String.valueOf(e.getMessage()));
            }
        }
    }

    public void logout(Activity activity) {
        try {
            // A failing channel logout is only logged; the local cleanup below runs either way.
            factory().getUser().logout(activity);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        // Clearing the user means pay() is refused afterwards until the next login succeeds.
        SdkContext.getInstance().setUserInfo(null);
        AntiAddictionUtils.stopMonitoring(activity);
        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGOUT, activity);
    }

    /** Role reports: 1 enter game, 2 create role, 3 level up. */
    public void enterGame(Activity activity, RoleInfo roleInfo) {
        submitRoleInfo(activity, roleInfo, 1);
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        submitRoleInfo(activity, roleInfo, 2);
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        submitRoleInfo(activity, roleInfo, 3);
    }

    /**
     * The role is stored in SdkContext first, then sent to the SDK server and to the channel; if
     * the channel throws, the error is logged and the plugin step is skipped, while the server
     * report has already gone out.
     */
    private void submitRoleInfo(Activity activity, RoleInfo roleInfo, int type) {
        SdkContext.getInstance().setRoleInfo(roleInfo);
        HttpApi.getInstance().submitRoleInfo(activity, roleInfo, type);
        try {
            factory().getUser().submitRoleInfo(activity, roleInfo, type);
            // Plugins receive the role, the current user, which may be null, and the report type.
            PluginUtils.getInstance().invokePlugin(PluginNode.SUBMIT_ROLE_INFO, activity, roleInfo, getUserInfo(), type);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        // Checks run in a fixed order and the first failure stops the pay: init state, then login,
        // then the click throttle; the first two report through payListener with the order's
        // cpOrderId.
        if (SdkContext.getInstance().getInitState() != 1) {
            if (payListener != null) {
                payListener.onFailed(orderInfo.getCpOrderId(), ErrorCode.PAY_WAIT_INIT.getCodeAndMessage());
            }
            return;
        }
        if (getUserInfo() == null) {
            if (payListener != null) {
                // The not-logged-in failure uses the activity-based tip text rather than the
                // code-and-message form used for the init check.
                payListener.onFailed(orderInfo.getCpOrderId(), ErrorCode.PAY_WAIT_LOGIN.getCodeAndTip(activity));
            }
            return;
        }
        if (ActionThrottle.isThrottled(ActionThrottle.ThrottleKey.clickPayKey)) {
            // A throttled pay returns with no callback at all.
            return;
        }
        // Handed to PayCompat together with the role; nothing is returned from this method.
        PayCompat.pay(activity, orderInfo, roleInfo);
    }

    public void exit(Activity activity) {
        factory().getSdk().exit(activity);
    }

    public boolean callExtendApi(Activity activity, int type) {
        try {
            // Any throw from the channel is logged and the result is false.
            return factory().getSdk().callExtendApi(activity, type);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return false;
        }
    }

    public boolean isChannelHasExitDialog() {
        // Not wrapped in a try, so a throw from the channel reaches the caller.
        return factory().getSdk().isChannelHasExitDialog();
    }

    /** Shows the agreements only (no refuse button), from the login screens. */
    public void openProtocolDialog(Activity activity, Bundle bundle) {
        // Same dialog the splash uses, but with only_show true, perm_switch false and no
        // spls_listener; back and close buttons are hidden.
        DialogStackManager.showDialog(activity, ProtocolDialog.class, DialogStackManager.newParams()
                .with("pdg_activity", activity)
                .with("perm_switch", false)
                .with("only_show", true)
                .with("key_show_back", false)
                .with("key_show_close", false));
    }

    public void openBrowser(Activity activity, String webId, IBrowserCallback callback) {
        Browser.openBrowser(activity, webId, callback);
    }

    // ---- lifecycle ----

    public void onCreate(Activity activity) {
        // onCreate and onResume store the activity, so SdkContext's activity follows the latest
        // created or resumed one.
        SdkContext.getInstance().setActivity(activity);
        factory().getLifecycle().onCreate(activity);
    }

    public void onStart(Activity activity) {
        factory().getLifecycle().onStart(activity);
    }

    public void onResume(Activity activity) {
        SdkContext.getInstance().setActivity(activity);
        // The dialog stack hears resume, pause, new intent and activity result before the channel
        // lifecycle does.
        DialogStackManager.onResume(activity);
        factory().getLifecycle().onResume(activity);
    }

    public void onPause(Activity activity) {
        DialogStackManager.onPause(activity);
        factory().getLifecycle().onPause(activity);
    }

    public void onStop(Activity activity) {
        factory().getLifecycle().onStop(activity);
    }

    public void onRestart(Activity activity) {
        factory().getLifecycle().onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        DialogStackManager.onNewIntent(activity, intent);
        factory().getLifecycle().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DialogStackManager.onActivityResult(activity, requestCode, resultCode, data);
        factory().getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onDestroy(Activity activity) {
        // Channel first, then the ON_DESTROY plugins.
        factory().getLifecycle().onDestroy(activity);
        PluginUtils.getInstance().invokePlugin(PluginNode.ON_DESTROY, activity);
    }

    /**
     * The login-side wrapper: like SwitchAccountListener, it asks for an activation code first
     * when the server wants one (key_callback 0), else saves the user, tells the game, runs the
     * after-login plugins and starts the minors' time check.
     */
    private static class LoginListener implements ILoginListener {
        /**
         * The game's own listener, called after the bookkeeping below.
         */
        private final ILoginListener game;

        LoginListener(ILoginListener game) {
            this.game = game;
        }

        @Override
        public void onSuccess(final UserInfo userInfo) {
            // Each callback is posted through TaskRunner.post rather than run inline on the
            // caller's thread.
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = SdkContext.getInstance().getActivity();
                    // When an activation code is needed, the user is neither stored nor saved and
                    // the game gets no callback here; the dialog receives the user as key_content.
                    if (SdkContext.getInstance().isNeedActiveCode()) {
                        DialogStackManager.showDialog(activity, ActiveCodeDialog.class, DialogStackManager.newParams()
                                .with("key_callback", 0).with("key_content", userInfo)
                                .with("key_show_close", true).with("key_show_back", false));
                        return;
                    }
                    // The user is stored and saved before the game hears success, so getUserInfo()
                    // already returns it inside the game's onSuccess.
                    SdkContext.getInstance().setUserInfo(userInfo);
                    SdkContext.getInstance().saveUserInfo();
                    game.onSuccess(userInfo);
                    try {
                        // Plugin errors are swallowed; the login extra is cleared only when the
                        // plugin call returns normally, so a throw leaves it set.
                        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS,
                                userInfo, SdkContext.getInstance().getLoginExtra());
                        SdkContext.getInstance().setLoginExtra(null);
                    } catch (Exception ignored) {
                    }
                    // Started after the game callback and regardless of plugin errors.
                    AntiAddictionUtils.startMonitoring(activity);
                }
            });
        }

        @Override
        public void onFailed(final String msg) {
            TaskRunner.post(() -> game.onFailed(msg));
        }

        @Override
        public void onCancel() {
            TaskRunner.post(game::onCancel);
        }
    }
}
