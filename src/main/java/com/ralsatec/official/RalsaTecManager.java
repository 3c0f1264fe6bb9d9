package com.ralsatec.official;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.ralsatec.official.activity.ZZActivity;
import com.ralsatec.official.analyze.DataAnalyzeUtils;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.login.LoginFlowManager;
import com.ralsatec.official.util.ActivityHolder;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.OnlineDurationUtil;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.ShakeManager;
import com.ralsatec.official.util.Utils;

/**
 * Facade of the official SDK: init (server configuration, then the play-time reports), the login screen (ZZActivity type 0)
 * whose result goes to the given Handler, the account center (type 12), pay (type 2, result
 * through LoginFlowManager's result handler), logout, the server URL and the float button switch.
 */
public class RalsaTecManager {
    private static volatile RalsaTecManager instance;
    private static boolean showFloat;
    private final Context context;
    private Context caller;

    private RalsaTecManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (this.context instanceof Application) {
            ActivityHolder.register((Application) this.context);
            OnlineDurationUtil.getInstance().registerActivityCallbacks((Application) this.context);
        }
        CompatHelper.init(this.context);
        if (context instanceof Activity) ActivityHolder.getInstance().setCurrentActivity((Activity) context);
        LoginManager.getInstance(this.context);
    }

    /** The SDK screen starts from the context of the latest call (an activity, else a new task). */
    private Context host() {
        return caller != null ? caller : context;
    }

    public static RalsaTecManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RalsaTecManager.class) {
                if (instance == null) instance = new RalsaTecManager(context);
            }
        }
        if (context instanceof Activity) ActivityHolder.getInstance().setCurrentActivity((Activity) context);
        if (context != null) instance.caller = context;
        return instance;
    }

    /**
     * Starts the data analysis and loads the server configuration; the listener gets "" when it
     * loaded, else the error text.
     */
    public void init(Activity activity, IResultListener listener) {
        DataAnalyzeUtils.startDataAnalyze(activity);
        Utils.doNetWorkInit(activity, msg -> {
            Constants.isSdkReady = Constants.isInitSuccess;
            if (Constants.isInitSuccess) {
                Utils.initServerThirdConfig(activity);
                OnlineDurationUtil.getInstance().startReportTimer(context);
            }
            if (listener != null) listener.onRet(msg);
        });
    }

    /**
     * Opens the login screen. The result goes to handler as message what (arg2 = status: 0 logged
     * in, 1 failed, 2 cancelled; obj = LoginCallbackInfo); the same handler serves logins started
     * later from inside the SDK (switch account, real name).
     */
    public void showLoginView(Handler handler, int what, boolean autoLogin, boolean unused) {
        ShakeManager.mainHandler = handler;
        ShakeManager.requestCode = what;
        LoginFlowManager.getInstance().setLoginListener(handler).setMessageWhat(what);
        Bundle bundle = new Bundle();
        bundle.putBoolean("global.caller.login_auto_start", autoLogin);
        ZZActivity.launchOnMainThread(host(), 0, bundle);
    }

    public void showAccountCenter() {
        ZZActivity.launchOnMainThread(host(), 12, null);
    }

    /** Pay with the order Bundle (global.caller.* keys); the result goes to resultHandler. */
    public void pay(Handler resultHandler, Bundle order) {
        LoginFlowManager.getInstance().setResultHandler(resultHandler);
        ZZActivity.launchOnMainThread(host(), 2, order);
    }

    /** Forgets the session; a forced real-name step of the logged-out account no longer holds the next login. */
    public void logout() {
        SessionManager.getInstance(context).clear();
        LoginFlowManager.getInstance().reset();
        ShakeManager.isPaused = false;
    }

    public boolean supportUSDKPlaceOrder() {
        return false;
    }

    public static boolean dnaCloudMiniAppPay() {
        return false;
    }

    public static void setServerUrl(String[] urls) {
        Constants.setUrlConfig(urls);
    }

    public static boolean isShowFloat() {
        return showFloat;
    }

    /** Switches the float button on and shows it over the activity (it then follows the activity in front). */
    public static void tryShowFloat(Activity activity, FloatSoundCallback callback) {
        showFloat = true;
        Constants.isFloatShown = true;
        CompatHelper.floatShowDifferent(activity, callback);
    }

    public static void tryHideFloat(Activity activity) {
        CompatHelper.floatHideDifferent(activity);
        showFloat = false;
        Constants.isFloatShown = false;
    }
}
