package com.torsato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.hu.zxlib.CaptureActivity;
import com.ralsatec.RalsaTec;
import com.ralsatec.browser.Browser;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.dialog.UpdateDialog;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.IQrPayListener;
import com.ralsatec.utils.ChannelMsgManager;
import com.ralsatec.utils.JumpUtils;
import com.ralsatec.utils.PublicParamsUtils;
import com.ralsatec.utils.SdkContext;
import com.ralsatec.utils.TaskRunner;
import com.torsato.base.IFactoryBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.IAccountDeleteListener;
import com.torsato.listener.IBrowserCallback;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IExtendListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.IKickListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.IResultListener;
import com.torsato.listener.ISwitchAccountListener;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The facade the app codes against. Calls go to the channel "com.torsato.channel.{ccn}.Factory";
 * the channel reports back through its handler to the listeners held here.
 */
public class TorsaTo {

    private static final String TAG = "torsato";

    /**
     * The channel this build carries. Read by the channel's log tags while its classes load.
     */
    private static final String CCN = "eldetec";

    private static volatile TorsaTo instance;

    private IFactoryBase factory;

    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    private IInitListener initListener;
    private IExitListener exitListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IKickListener kickListener;
    private IAccountDeleteListener accountDeleteListener;
    private IPayListener payListener;
    private IExtendListener extendListener;

    private TorsaTo() {
    }

    public static TorsaTo getInstance() {
        if (instance == null) {
            synchronized (TorsaTo.class) {
                if (instance == null) {
                    instance = new TorsaTo();
                }
            }
        }
        return instance;
    }

    /**
     * The channel factory, made on first use (not while TorsaTo is built: the channel's classes
     * read getCcn() as they load).
     */
    private synchronized IFactoryBase factory() {
        if (factory == null) {
            try {
                factory = (IFactoryBase) Class.forName("com.torsato.channel." + getCcn() + ".Factory").newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no channel " + getCcn(), e);
            }
        }
        return factory;
    }

    private void keep(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public String getCcn() {
        return CCN;
    }

    /**
     * Channel login done: the platform verifies the channel user, then the listener hears the
     * platform's user. The app's login and switch-account listeners go through the core's own
     * wrappers (activation code, session, after-login plugins, anti-addiction).
     */
    public static void huLogin(Activity activity, UserInfo userInfo, final ILoginListener listener) {
        getInstance().keep(activity);
        com.ralsatec.listener.ILoginListener core = listener == getInstance().loginListener ? RalsaTec.getInstance().getLoginListener()
                : listener == getInstance().switchAccountListener ? RalsaTec.getInstance().getSwitchAccountListener()
                : new CoreListener(listener);
        RalsaTec.huLogin(activity, userInfo, core);
    }

    /** The core's login result handed on to a listener of this layer. */
    private static class CoreListener implements com.ralsatec.listener.ISwitchAccountListener {
        private final ILoginListener listener;

        CoreListener(ILoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(com.ralsatec.bean.UserInfo user) {
            listener.onSuccess(UserInfo.adapter(user));
        }

        @Override
        public void onFailed(String msg) {
            listener.onFailed(msg);
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }
    }

    // ---- listeners

    public IInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(IInitListener initListener) {
        this.initListener = initListener;
    }

    public IExitListener getExitListener() {
        return exitListener;
    }

    public void setExitListener(IExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public ILoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(ILoginListener loginListener) {
        this.loginListener = loginListener;
        RalsaTec.getInstance().setLoginListener(loginListener == null ? null : new CoreListener(loginListener));
    }

    public ISwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(ISwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
        RalsaTec.getInstance().setSwitchAccountListener(switchAccountListener == null ? null : new CoreListener(switchAccountListener));
    }

    public ILogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(ILogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public IKickListener getKickListener() {
        return kickListener;
    }

    /** Also handed to the core, whose online reports hear "signed in elsewhere" on a worker thread. */
    public void setKickListener(final IKickListener kickListener) {
        this.kickListener = kickListener;
        RalsaTec.getInstance().setKickListener(kickListener == null ? null
                : (type, msg) -> TaskRunner.runOnUiThread(() -> kickListener.onKick(type, msg)));
    }

    public IAccountDeleteListener getAccountDeleteListener() {
        return accountDeleteListener;
    }

    public void setAccountDeleteListener(IAccountDeleteListener accountDeleteListener) {
        this.accountDeleteListener = accountDeleteListener;
    }

    public IPayListener getPayListener() {
        return payListener;
    }

    /** Also handed to the core, whose pay checks (init, login, goods) answer through it. */
    public void setPayListener(IPayListener payListener) {
        this.payListener = payListener;
        RalsaTec.getInstance().setPayListener(payListener);
    }

    public IExtendListener getExtendListener() {
        return extendListener;
    }

    public void setExtendListener(IExtendListener extendListener) {
        this.extendListener = extendListener;
    }

    // ---- sdk

    /**
     * The SDK server's init (config, agreements), then the channel's init; the result reaches the
     * init listener. A listener given here replaces the one held.
     */
    public void init(final Activity activity, IInitListener initListener, IExitListener exitListener) {
        Log.d(TAG, "init");
        keep(activity);
        if (initListener != null) {
            this.initListener = initListener;
        }
        if (exitListener != null) {
            this.exitListener = exitListener;
        }
        SdkContext.getInstance().setActivity(activity);
        HttpApi.getInstance().init(activity.getApplicationContext(), new ISdkListener() {
            @Override
            public void onSuccess(final SdkInfo sdkInfo) {
                TaskRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        factory().getSdk().init(activity);
                        // The init reply's update: 1 is forced, any other type may be closed, -1 is none.
                        if (sdkInfo.getUpdateType() >= 0) {
                            UpdateDialog.showUpdateDialog(activity, sdkInfo.getUpdateType(), sdkInfo.getUpdateMsg(),
                                    sdkInfo.getUpdateUrl(), sdkInfo.getUpdateApkMd5(), sdkInfo.getUpdateByBrowser());
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                if (TorsaTo.this.initListener != null) {
                    TorsaTo.this.initListener.onFailed(code + "," + msg);
                }
            }
        });
    }

    /**
     * The user agreed to the privacy protocol: the SDK may start its work, and the plugins hear it.
     */
    public void setAgreeProtocol(Activity activity) {
        keep(activity);
        SdkContext.getInstance().onProtocolAgreed(activity);
    }

    public void exit(Activity activity) {
        factory().getSdk().exit(activity);
    }

    public boolean callExtendApi(Activity activity, int apiType) {
        return factory().getSdk().callExtendApi(activity, apiType);
    }

    public String getChannelSdkVersionName() {
        return factory().getSdk().getChannelVersion();
    }

    // ---- user

    public void login(Activity activity) {
        keep(activity);
        factory().getUser().login(activity);
    }

    /** Through the core: the channel's logout, then the core forgets the user and runs the after-logout plugins. */
    public void logout(Activity activity) {
        RalsaTec.getInstance().logout(activity);
    }

    /** Role reports go through the core: the SDK server, the online reports, the channel and the plugins. */
    public void enterGame(Activity activity, RoleInfo roleInfo) {
        RalsaTec.getInstance().enterGame(activity, roleInfo);
    }

    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        RalsaTec.getInstance().createNewRole(activity, roleInfo);
    }

    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        RalsaTec.getInstance().roleLevelUp(activity, roleInfo);
    }

    /**
     * Tells the server the kick notice was handled ("1").
     */
    public void notifyKickResult(String status) {
        Activity activity = activityRef.get();
        if (activity != null) {
            HttpApi.getInstance().kickCount(activity.getApplicationContext(), status);
        }
    }

    // ---- pay

    /** Through the core, which checks init and login and prices the order by its goods id. */
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        beforePay(activity, orderInfo, roleInfo);
        RalsaTec.getInstance().pay(activity, orderInfo, roleInfo);
    }

    private void beforePay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        keep(activity);
        PluginUtils.getInstance().invokePlugin(PluginNode.BEFORE_PAY, activity, orderInfo, roleInfo,
                RalsaTec.getInstance().getUserInfo());
    }

    // ---- QR scan

    /**
     * Opens the scanner. A scanned pay code is looked up on the server, and the order it names (with
     * the server's amount) goes to the channel's pay; a refused code is shown as a toast. The second
     * argument is not used by this channel.
     */
    public void launchBarcodeScanner(final Activity activity, String extra) {
        keep(activity);
        CaptureActivity.start(activity, new CaptureActivity.Callback() {
            @Override
            public void onResult(Activity scanner, String content) {
                onBarcodeScanned(activity, content);
            }
        });
    }

    private void onBarcodeScanned(final Activity activity, String content) {
        HttpApi.getInstance().getQrPayMessage(activity, content, new IQrPayListener() {
            @Override
            public void onSuccess(final com.ralsatec.bean.OrderInfo orderInfo, final com.ralsatec.bean.RoleInfo roleInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OrderInfo order = OrderInfo.adapter(orderInfo);
                        RoleInfo role = RoleInfo.adapter(roleInfo);
                        beforePay(activity, order, role);
                        factory().getPay().pay(activity, order, role);
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                Log.e(TAG, "qr pay: " + msg);
                TaskRunner.showToast(activity, msg);
            }
        });
    }

    // ---- browser, protocol

    public void openBrowser(Activity activity, String webId, final IBrowserCallback callback) {
        Browser.openBrowser(activity, webId, callback == null ? null : new com.ralsatec.listener.IBrowserCallback() {
            @Override
            public void onSuccess(String msg) {
                callback.onSuccess(msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    public void openUrl(Activity activity, String url) {
        JumpUtils.openUrl(activity, url);
    }

    /**
     * {userAgrUrl, priAgrUrl, childAgrUrl} from the init config; null before init.
     */
    public JSONObject getProtocolResult(Activity activity) {
        return TaskRunner.getProtocolConfig(activity);
    }

    // ---- channel data

    /**
     * "" when the key is absent.
     */
    public String getCustomParams(String key) {
        String value = RalsaTec.getInstance().getCustomParams(key);
        return value == null ? "" : value;
    }

    public int getChannelId() {
        return PublicParamsUtils.getInstance().getChannelId();
    }

    public String getChannelName() {
        return RalsaTec.getInstance().getChannelName();
    }

    public String getProjectId(Context context) {
        return PublicParamsUtils.getInstance().getProjectId(context);
    }

    public int getCii() {
        return PublicParamsUtils.getInstance().getChannelImgId();
    }

    public String getDeviceId(Context context) {
        return PublicParamsUtils.getInstance().getUsdkDeviceId(context);
    }

    public String getChannelMsg() {
        return ChannelMsgManager.getInstance().getChannelMsg();
    }

    /**
     * Answers "" where the device gives no OAID.
     */
    public void getOAID(Context context, final IResultListener listener) {
        SdkContext.getInstance().getOaid(context, new com.ralsatec.listener.IResultListener() {
            @Override
            public void onRet(String ret) {
                listener.onRet(ret == null ? "" : ret);
            }
        });
    }

    // ---- lifecycle

    public void onApplicationInit(Context context) {
        factory().getLifecycle().onApplicationInit(context);
    }

    public void onCreate(Activity activity) {
        keep(activity);
        factory().getLifecycle().onCreate(activity);
    }

    public void onStart(Activity activity) {
        factory().getLifecycle().onStart(activity);
    }

    public void onRestart(Activity activity) {
        factory().getLifecycle().onRestart(activity);
    }

    public void onResume(Activity activity) {
        keep(activity);
        factory().getLifecycle().onResume(activity);
    }

    public void onPause(Activity activity) {
        factory().getLifecycle().onPause(activity);
    }

    public void onStop(Activity activity) {
        factory().getLifecycle().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        factory().getLifecycle().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        factory().getLifecycle().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        factory().getLifecycle().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The channel lifecycle has no such event.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * The channel lifecycle has no such event; the SDK asks for its permissions itself.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
