/*
 * Holds the SDK's process-wide state in one instance. init stores the application context. initSdk
 * registers activity callbacks that keep a weak reference to the latest created or resumed
 * activity, and it also starts SessionTracker. getManager falls back to the sample Factory when no
 * channel has been set. The init reply, SdkInfo, supplies the pay switch, while config values come
 * from ConfigManager. All consent methods lead to onProtocolAgreed, which runs the agreement
 * plugin once per process. Only the factory accessors are synchronized.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.IFactoryBase;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.SwitchInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.channel.sample.Factory;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.BClipperHelper;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.ResultListener;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The SDK's state: context and current activity, channel factory, init reply (SdkInfo) and init
 * state, protocol key and secret, the logged-in user and role, pay flags and the consent steps.
 */
public class SdkContext {
    private static final String TAG = "frameLib.ctx";
    private static final SdkContext INSTANCE = new SdkContext();
    /**
     * This preferences name is also used by DeviceIdProvider and DeviceIdStore. The keys written
     * here (last_uid, last_username, network_tip_agreed) share the file with device_id and
     * init_cache.
     */
    private static final String SP_NAME = "ultradata";

    private Context context;
    private String packageName = "";
    /**
     * A weak reference lets a finished activity be collected. It starts empty, so getActivity
     * returns null until an activity is seen.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private IFactoryBase factory;
    /**
     * Starts as an empty SdkInfo, and setSdkInfo ignores null, so getConfig and isSwitchPay never
     * see null here.
     */
    private SdkInfo sdkInfo = new SdkInfo();
    private int initState = 0;
    private boolean initRequestSuccess = false;
    private int initErrorCode = 0;
    private String initErrorMsg = "";
    /**
     * Key and secret start as "", and their setters store null as "".
     */
    private String cryptoKey = "";
    private String cryptoSecret = "";
    private String webUrl = "";
    private UserInfo userInfo;
    private RoleInfo roleInfo;
    private JSONObject loginExtra;
    private boolean kicked = false;
    private boolean needActiveCode = false;
    private boolean loggingIn = false;
    private boolean payCallbackSkipped = false;
    private boolean protocolAgreed = false;
    private int payStatus = 0;
    private boolean initOaidLibSuccess = false;
    private IBrowserCallback browserCallback;
    private IBrowserNewCallback browserNewCallback;
    private Application registeredApplication;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // context must not be null. The application context is kept when available.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        // Falls back to AppContext.getInstance() when init has not run.
        return context != null ? context : AppContext.getInstance();
    }

    /** Application start: activity tracking and the online-report lifecycle. */
    public void initSdk(Application application) {
        // An earlier init keeps its context. The application is only used when none is set.
        if (context == null) {
            init(application);
        }
        // Stops a second registration for the same Application. A different Application registers
        // again, and the earlier callbacks stay registered.
        if (registeredApplication == application) {
            return;
        }
        registeredApplication = application;
        // Both creation and resume record the activity, so coming back to an older activity makes
        // it current again.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                setActivity(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                setActivity(a);
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
                // Only the current activity is cleared. Destroying a background activity leaves
                // the reference alone.
                if (getActivity() == a) {
                    activity = new WeakReference<>(null);
                }
            }
        });
        SessionTracker.getInstance().registerLifecycle(application);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Activity getActivity() {
        return activity.get();
    }

    public Activity getCurrentActivity() {
        return getActivity();
    }

    public void setActivity(Activity activity) {
        // null is ignored, so the reference is cleared only in onActivityDestroyed.
        if (activity != null) {
            this.activity = new WeakReference<>(activity);
        }
    }

    /** The channel: the one set with setManager, else the test channel. */
    public synchronized IFactoryBase getManager() {
        // Being synchronized means concurrent first calls create one Factory. After
        // setManager(null), the next call falls back to a new Factory.
        if (factory == null) {
            factory = new Factory();
        }
        return factory;
    }

    public IFactoryBase getFactoryBase() {
        return getManager();
    }

    public synchronized void setManager(IFactoryBase factory) {
        this.factory = factory;
    }

    public SdkInfo getConfig() {
        return sdkInfo;
    }

    public SdkInfo getGameParams() {
        return sdkInfo;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        if (sdkInfo != null) {
            this.sdkInfo = sdkInfo;
        }
    }

    public SwitchInfo getSwitchPayConfig() {
        return sdkInfo.getForbiddenPay();
    }

    /** True when the init reply switched pay off. */
    public boolean isSwitchPay() {
        SwitchInfo info = sdkInfo.getForbiddenPay();
        // A null SwitchInfo or null status counts as not switched off.
        return info != null && Boolean.TRUE.equals(info.getStatus());
    }

    public boolean isSinglePay() {
        // An empty or non-numeric payMode reads as 0, so the result is false.
        return ConfigManager.getInstance().getPayMode() == 1;
    }

    public boolean isPayCallbackSkipped() {
        return payCallbackSkipped;
    }

    public void setPayCallbackSkipped(boolean skipped) {
        this.payCallbackSkipped = skipped;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getInitState() {
        return initState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public void setInitRequestSuccess(boolean success) {
        this.initRequestSuccess = success;
    }

    public void setInitError(int code, String msg) {
        this.initErrorCode = code;
        this.initErrorMsg = msg;
    }

    public String getCryptoKey() {
        return cryptoKey;
    }

    public void setCryptoKey(String key) {
        this.cryptoKey = key == null ? "" : key;
    }

    public String getCryptoSecret() {
        return cryptoSecret;
    }

    public void setCryptoSecret(String secret) {
        this.cryptoSecret = secret == null ? "" : secret;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /** The server no longer accepts the token: the user is logged out and the game told so. */
    public void onTokenExpired() {
        Log.d(TAG, "token expired");
        // The user is cleared at once on the calling thread. The logout listener runs later
        // through TaskRunner.post and is skipped when none is set.
        userInfo = null;
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                if (RalsaTec.getInstance().getLogoutListener() != null) {
                    RalsaTec.getInstance().getLogoutListener().onSuccess();
                }
            }
        });
    }

    public void setKicked(boolean kicked) {
        this.kicked = kicked;
    }

    public boolean isUrlConvertEnabled() {
        return false;
    }

    /** A host cached under a (hidden) name; nothing is cached here. */
    public String getCachedValue(String name) {
        // An empty name gives "", and a name with no config entry also gives "".
        return ConfigManager.getInstance().getCachedHost(name);
    }

    public String getChannelName() {
        return ConfigManager.getInstance().getChannelName();
    }

    public String getChannelVersion() {
        try {
            // A null SDK from the channel, or a throwing channel, gives "".
            return getManager().getSdk().getChannelVersion();
        } catch (Exception e) {
            return "";
        }
    }

    public String getProjectId(Context ctx) {
        // ConfigManager returns "" for a key that is not in the config.
        return ConfigManager.getInstance().getString("projectId");
    }

    public int getTargetSdkVersion() {
        Context ctx = getContext();
        // getContext can return AppContext.getInstance(), so null is checked for and gives 0.
        return ctx == null ? 0 : ctx.getApplicationInfo().targetSdkVersion;
    }

    /** The OAID the oaid plugin finds (kept for the requests), "" when there is none or no plugin. */
    public void getOaid(Context ctx, IResultListener listener) {
        // Every result, whether from the plugin or the fallback, is first stored in
        // DeviceIdProvider, where null becomes "", and then handed to the listener as non-null
        // text.
        IResultListener found = oaid -> {
            DeviceIdProvider.getInstance(ctx).setOaid(oaid);
            if (listener != null) {
                listener.onRet(oaid == null ? "" : oaid);
            }
        };
        try {
            // The plugin is found by reflection, so the SDK works without it. A missing class or
            // method, or an exception from invoke, falls to the catch, which answers with the OAID
            // already stored, or "" if none is stored.
            Class.forName("com.hu.plugin.oaid.Utils").getMethod("getOaid", Context.class, IResultListener.class)
                    .invoke(null, ctx, new ResultListener(found));
        } catch (Exception e) {
            found.onRet(DeviceIdProvider.getInstance(ctx).getOaid(ctx));
        }
    }

    public boolean isInitOaidLibSuccess() {
        return initOaidLibSuccess;
    }

    public void setInitOaidLibSuccess(boolean success) {
        this.initOaidLibSuccess = success;
    }

    public boolean isNeedActiveCode() {
        return needActiveCode;
    }

    public void setNeedActiveCode(boolean needActiveCode) {
        this.needActiveCode = needActiveCode;
    }

    public void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
    }

    public JSONObject getLoginExtra() {
        return loginExtra;
    }

    public void setLoginExtra(JSONObject loginExtra) {
        this.loginExtra = loginExtra;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Remembers the last user's uid and name. */
    public void saveUserInfo() {
        Context ctx = getContext();
        // Nothing is written without a context or a logged-in user.
        if (ctx == null || userInfo == null) {
            return;
        }
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("last_uid", userInfo.getUid())
                .putString("last_username", userInfo.getUsername()).apply();
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        // A null role clears the current role, but addRole ignores null, so the cache keeps its
        // entries.
        RoleCache.getInstance().addRole(roleInfo);
    }

    /** A channel login finished: verify it with the SDK server, then tell the listener. */
    public void notifyLogin(Activity activity, UserInfo userInfo, ILoginListener listener) {
        // The activity is recorded before the server check so that later steps can reach it
        // through getActivity.
        setActivity(activity);
        RalsaTec.huLogin(activity, userInfo, listener);
    }

    /** The consent's plugins run once a process: the consent dialogs and a later start's Welcome both tell it. */
    public void onProtocolAgreed(Activity activity) {
        // The agreement is passed to TaskRunner on every call. The plugin runs only on the first
        // call, because protocolAgreed lives only in memory for the process.
        TaskRunner.setAgreed(activity, true);
        if (protocolAgreed) {
            return;
        }
        protocolAgreed = true;
        // The flag is already set, so a failing plugin is logged and not retried.
        try {
            PluginUtils.getInstance().invokePlugin(PluginNode.ON_AGREE_PROTOCOL, activity.getApplication());
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void onPrivacyAgreed(Activity activity) {
        onProtocolAgreed(activity);
    }

    public void onPermissionAgreed(Activity activity) {
        onProtocolAgreed(activity);
    }

    public void onNetworkTipAgreed(Activity activity) {
        // A null activity stores nothing.
        if (activity != null) {
            activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("network_tip_agreed", true).apply();
        }
    }

    public boolean isNetworkTipAgreed(Context ctx) {
        // Reads false until onNetworkTipAgreed has stored true.
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("network_tip_agreed", false);
    }

    /** Hands clipboard text to the role-binding flow. */
    public void checkClipboard(Activity activity) {
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The method returns quietly when there is no clipboard service, no clip, no item or
            // no text.
            if (cm == null || !cm.hasPrimaryClip()) {
                return;
            }
            ClipData clip = cm.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return;
            }
            String text = clip.getItemAt(0).getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // The helper is given the text before its flow is started with the activity.
                BClipperHelper.getInstance().parseClipData(text);
                BClipperHelper.getInstance().startClipperLogic(activity);
            }
        } catch (Exception e) {
            // Any exception is logged, and nothing is passed to the helper after it.
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public IBrowserCallback getBrowserCallback() {
        return browserCallback;
    }

    public void setBrowserCallback(IBrowserCallback callback) {
        this.browserCallback = callback;
    }

    public IBrowserNewCallback getBrowserNewCallback() {
        return browserNewCallback;
    }

    public void setBrowserNewCallback(IBrowserNewCallback callback) {
        this.browserNewCallback = callback;
    }
}
