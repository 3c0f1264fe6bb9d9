/*
 * Wraps the SDK's server endpoints (init, login, pay and repay, order queries, role and online
 * reports, identity checks and several reports) behind one lazily created singleton. Most public
 * methods build a Runnable for TaskExecutor that calls the shared HttpRequest and branches on the
 * response's "code" field: 0 is success, 1001 usually calls refreshAesKey, 1002 calls
 * SdkContext.onTokenExpired, and other codes become listener failures or log lines. Init carries
 * state: cached or bundled config is applied through handleInitResponse before the network
 * request, and the queued ISdkListeners are drained by notifyInitSuccess or notifyInitFailed.
 * Several methods show the LoadingDialogManager dialog before queuing work and dismiss it in the
 * worker's finally block. checkYsdkBalance, ysdkPay and cIdCard run on the caller's thread and
 * return JSON or null.
 */
package com.ralsatec.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.SdkInfo;
import com.ralsatec.bean.SwitchInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.compat.CompatHelper;
import com.ralsatec.dialog.CommonAlertBuilder;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.KickOffDialog2;
import com.ralsatec.dialog.RealNameTipPopup;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.http.runable.CheckPayResultRunnable;
import com.ralsatec.listener.ICommonListener;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.listener.ILoginListener;
import com.ralsatec.listener.IPayListener;
import com.ralsatec.listener.IQrPayListener;
import com.ralsatec.listener.ISdkListener;
import com.ralsatec.listener.ISinglePayListener;
import com.ralsatec.utils.PayNotifyManager;
import com.ralsatec.utils.RoleCache;
import com.ralsatec.utils.SessionTracker;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.GameConfig;
import com.ralsatec.utils.CryptoUtils;
import com.ralsatec.utils.DeviceIdStore;
import com.ralsatec.utils.GlobalFlags;
import com.ralsatec.utils.TaskExecutor;
import com.ralsatec.utils.TimeoutTimer;
import com.ralsatec.utils.TaskRunner;
import com.ralsatec.utils.ConfigLoader;
import com.ralsatec.utils.LoadingDialogManager;
import com.ralsatec.utils.SdkContext;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpApi {

    /**
     * Http Code
     */
    private static final int CODE_SUCCESS = 0;
    /**
     * Never compared against a server code here; it is the code handed to ICommonListener.onFailed
     * by checkBindRoleCode, getOrderList and uploadKfEvent for every kind of failure.
     */
    private static final int CODE_FAILED = -1;
    /**
     * Most handlers answer this server code by calling refreshAesKey, which empties the crypto key
     * and secret in SdkContext and then fetches new ones.
     */
    private static final int CODE_REFRESH_KEY = 1001;
    /**
     * Handlers answer this code with SdkContext.onTokenExpired before they report failure or
     * return, so the stored session is dropped first.
     */
    private static final int CODE_RELOGIN = 1002;
    /**
     * Only reportOnlineMsg reads this code, and it handles it exactly like CODE_SUCCESS.
     */
    private static final int CODE_ALLOWED = 1003;

    // 挤号
    private static final int CODE_KICKED = 1004;

    /**
     * In reportOnlineMsg this code shows a one-time tip dialog with the server's "msg". It is
     * skipped once GlobalFlags.flagThree is set or when the message is empty.
     */
    private static final int CODE_TOURIST_ALERT = 1005;

    /**
     * In reportOnlineMsg this code opens KickOffDialog2 through DialogStackManager with both the
     * back and the close option turned off.
     */
    private static final int CODE_ID_POPUP = 103;

    /**
     * Every endpoint method sends its request through this one HttpRequest. Worker runnables
     * queued at the same time all use this same object.
     */
    private HttpRequest request = new HttpRequest();

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private static volatile HttpApi instance = null;

    private static String TAG = "frameLib.hpa";

    private JSONObject initResponse;


    /**
     * Callers waiting for init. The copy-on-write list lets notifyInitSuccess and notifyInitFailed
     * remove entries while they iterate, and lets init add entries from other threads while a
     * worker is draining the list.
     */
    private List<ISdkListener> initListeners = new CopyOnWriteArrayList<>();

    /**
     * Guard that lets at most one init worker be queued at a time. init sets it with getAndSet,
     * and the worker's finally block clears it.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * Double-checked locking: the unsynchronized first test keeps later calls cheap, and the
     * second test inside the lock stops two threads from both creating an instance.
     */
    public static HttpApi getInstance() {
        if (instance == null) {
            synchronized (HttpApi.class) {
                if (instance == null) {
                    instance = new HttpApi();
                }
            }
        }
        return instance;
    }

    /**
     * Only getInstance can build the object, so every caller shares the same request,
     * initListeners and initStarted.
     */
    private HttpApi() {
    }


    /**
     * Starts init with no listener unless CompatHelper reports the sample demo. The result then
     * reaches only SdkContext and the init cache.
     */
    public void preInit(Context context) {
        if (!CompatHelper.getInstance().isSampleDemo(context)) {
            HttpApi.getInstance().init(context, null);
        }
    }

    /**
     * 初始化接口
     *
     * @param context
     */
    public void init(final Context context, final ISdkListener initListener) {
        // An exception in this pre-step is printed and then ignored. Execution still goes on to
        // cache loading and the network request even if the listener was not queued or the started
        // flag was not checked.
        try {
            Log.d(TAG, "");
            DataAnalyzeUtils.splashInit(context, "u_init_start_out", "");
            // Resets the init state to 0. notifyInitSuccess later sets 1, and recordInitFailure
            // sets 2 unless the state is already 1.
            SdkContext.getInstance().setInitState(0);
            // In the pure version there is no network call. The code builds an SdkInfo with notice
            // and update type -1 (the values handleInitResponse uses when those blocks are
            // missing), installs the default crypto key and secret, and answers the listener at
            // once on the caller's thread without queuing it.
            if (CompatHelper.getInstance().isPureVersion()) {
                Log.i(TAG, "the api of i not support.");
                // 设置请求成功为true
                DataAnalyzeUtils.splashInit(context, "u_init_start", "");
                DataAnalyzeUtils.splashInit(context, "u_init_end", "");
                SdkInfo sdkInfo = new SdkInfo();
                sdkInfo.setNoticeType(-1);
                sdkInfo.setUpdateType(-1);
                SdkContext.getInstance().setInitRequestSuccess(true);
                SdkContext.getInstance().setSdkInfo(sdkInfo);
                SdkContext.getInstance().setInitState(1);
                SdkContext.getInstance().setCryptoKey(CryptoUtils.getDefaultKey());
                SdkContext.getInstance().setCryptoSecret(CryptoUtils.getDefaultSecret());
                if (initListener != null) {
                    initListener.onSuccess(sdkInfo);
                }
                return;
            }
            // The listener is queued before the started check, so a second caller that arrives
            // while a request is running is still answered by that request's notify pass.
            if (initListener != null) {
                this.initListeners.add(initListener);
            }
            // getAndSet returns the previous value. True means a worker is already queued or
            // running, so this call only leaves its listener behind.
            if (this.initStarted.getAndSet(true)) {
                return;
            }
        } catch (Exception e) {
            // Printed only. The code below still runs, so a failure in the pre-step does not stop
            // the init request.
            ErrorUtils.printExceptionInfo(e);
        }

        // Worker for the network init. It runs on a TaskExecutor thread, so it can block on the
        // request.
        Runnable initRunnable = new Runnable() {
            public void run() {
                try {
                    DataAnalyzeUtils.splashInit(context, "u_init_start", "");
                    Log.d(HttpApi.TAG, "sdk init start sync");
                    // Blocking request. The response is handled in this worker, and listeners are
                    // called on this thread.
                    HttpResponse response = HttpApi.this.request.init(context);
                    if ((response != null) && (response.isSuccess())) {
                        DataAnalyzeUtils.splashInit(context, "u_init_end", "");
                        JSONObject result = response.asJsonObject();
                        // 响应中含有密钥，不输出内容
                        Log.d(HttpApi.TAG, "sdk init sync get response");
                        // With isCache false, handleInitResponse installs the server's crypto
                        // values and notifies the queued listeners. It returns true only for code
                        // 0.
                        boolean write = HttpApi.this.handleInitResponse(context, result, false);
                        if (write) {
                            Log.d(HttpApi.TAG, "sdk init write to cache");
                            // Only a successful response is stored. loadCachedInit reads it back
                            // on the next init, so a failed response never replaces a good cache.
                            DeviceIdStore.getInstance().saveInitCache(context, result.toString());
                        } else {
                            Log.d(HttpApi.TAG, "sdk init not write to cache");
                        }
                    } else {
                        // The HTTP-level response code is logged, sent to analytics and handed to
                        // notifyInitFailed with an empty message.
                        Log.e(HttpApi.TAG, "do i but error:" + response.getResponseCode());
                        DataAnalyzeUtils.splashInit(context, "u_init_end_fail", String.valueOf(response.getResponseCode()));
                        HttpApi.this.notifyInitFailed(response.getResponseCode(), "");
                    }
                } catch (Exception e) {
                    // Listeners receive the fixed code -35749 together with the exception message
                    // when the request or its handling throws.
                    HttpApi.this.notifyInitFailed(-35749, e.getMessage());
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    // The worker does not show the loading dialog, but it dismisses one if it is
                    // showing, so a dialog opened around init closes whatever the outcome.
                    LoadingDialogManager.getInstance().dismissIfShowing();
                    // Clearing the guard must come before the listener check below. Otherwise the
                    // nested init call would still find the flag set and return without starting a
                    // request.
                    HttpApi.this.initStarted.compareAndSet(true, false);
                    // a listener that came while the answer was handed out gets an answer of its own
                    if (!HttpApi.this.initListeners.isEmpty()) HttpApi.this.init(context, null);
                }
            }
        };
        // Before the request is queued, the last cached response (or the bundled asset when there
        // is none) is applied on the caller's thread. If it has code 0, notifyInitSuccess answers
        // and removes the queued listeners right away, and the network result that comes later
        // then only updates SdkContext and the cache.
        try {
            boolean initCache = loadCachedInit(context);
            if (!initCache) {
                Log.d(HttpApi.TAG, "sdk not has init data cache..use..default config");
                // The asset is used only when loadCachedInit returns false: no cache, or a cache
                // whose code is not 0.
                boolean assetsInit = loadAssetsInit(context);
                if (!assetsInit) {
                    Log.d(HttpApi.TAG, "sdk not has default config");
                }
            }
        } catch (Throwable e) {
            // Throwable is caught, including the JSONException a corrupt cache or asset can throw,
            // so bad local data cannot stop the network request from being queued.
            Log.d(HttpApi.TAG, "sdk init cache exception :" + e.toString());
        }
        // The request is queued even when cached data already answered the listeners, so
        // SdkContext and the cache are refreshed from the server.
        TaskExecutor.getInstance().execute(initRunnable);
    }

    /**
     * 登录接口
     *
     * @param context
     * @param loginListener
     */
    public void login(final Context context, final UserInfo loginExtra, final String proofData, final ILoginListener loginListener, final boolean needLoading) {
        // Login runs on a worker. On code 0 it copies uid, token and first_login into loginExtra
        // (when one is given) and hands off to handleRealNameLogin, which decides whether and when
        // onSuccess fires. Every other outcome ends in onFailed, either with "code:..,msg:.." from
        // logServerError or with the HTTP response code.
        Log.d(TAG, "");
        Runnable loginRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.login(context, proofData);
                    String msg = "";
                    if ((response != null) && (response.isSuccess())) {
                        JSONObject json = response.asJsonObject();
                        // -9999 stands in when "code" is missing, so a response without it matches
                        // no branch and is treated as a failure.
                        int code = json.optInt("code", -9999);
                        if (code == 0) {
                            Log.d(HttpApi.TAG, "l success");
                            // loginExtra is changed in place, so the object the caller passed is
                            // the one later given to onSuccess.
                            if (loginExtra != null) {
                                loginExtra.setUid(json.optString("uid"));
                                loginExtra.setToken(json.optString("token"));
                                loginExtra.setIsFirstLogin(json.optBoolean("first_login"));
                            }
                            // Returning here skips the onFailed call below. From this point
                            // handleRealNameLogin owns the listener callbacks.
                            HttpApi.this.handleRealNameLogin(context, json, loginExtra, loginListener);
                            return;
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                        }
                        // logServerError formats the code and message from the HttpResponse
                        // object, not from the parsed JSON.
                        msg = HttpApi.this.logServerError(response);
                    } else {
                        // Non-success HTTP result: the message the listener gets is only the
                        // response code as a string, for example "500".
                        Log.e(HttpApi.TAG, "do l but error:" + response.getResponseCode());
                        msg = HttpApi.this.formatResponseCode(response);
                    }
                    // Reached for every non-zero server code and for every HTTP failure.
                    loginListener.onFailed(msg);
                } catch (Exception e) {
                    Log.e(HttpApi.TAG, "l...exception");
                    ErrorUtils.printExceptionInfo(e);
                    // On an exception the listener gets the exception message, or "null" when it
                    // has none (see formatException).
                    if (loginListener != null) {
                        loginListener.onFailed(HttpApi.this.formatException(e));
                    }
                } finally {
                    // This is the same channel-id test that decides whether the dialog is shown
                    // below, so the dismiss runs in exactly the cases where the show ran.
                    if (ConfigManager.getInstance().getChannelId() != GameConfig.valueIntO &&
                            ConfigManager.getInstance().getChannelId() != GameConfig.valueIntT) {
                        LoadingDialogManager.getInstance().dismissIfShowing();
                    }
                }
            }
        };
        // For channel ids equal to GameConfig.valueIntO or GameConfig.valueIntT no loading dialog
        // is shown. The needLoading argument does not enter into this test.
        if (ConfigManager.getInstance().getChannelId() != GameConfig.valueIntO &&
                ConfigManager.getInstance().getChannelId() != GameConfig.valueIntT) {
            LoadingDialogManager.getInstance().showDialog(context);
        }

        // The dialog is shown on the caller's thread before the work is queued, so it is visible
        // for the whole request.
        TaskExecutor.getInstance().execute(loginRunnable);
    }


    /**
     * 上报在线时长
     *
     * @param context
     */
    public void reportOnlineMsg(final Context context, final RoleInfo roleInfo) {
        // Reports online time for the given role, using the uid, username and token of the user
        // stored in SdkContext. The response can then show a real-name tip, an identity dialog,
        // kick handling, a tourist tip or KickOffDialog2, and each of these is gated by a
        // GlobalFlags field or by response fields.
        Log.d(TAG, "");
        // In the pure version nothing is reported and no UI is shown.
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rom not support.");
            return;
        }
        Runnable reportRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = SdkContext.getInstance().getUserInfo();
                    // With no logged-in user the worker returns before any request, so calling
                    // this before login does nothing.
                    if (userInfo == null) {
                        Log.e(TAG, "");
                        return;
                    }

                    String uId = userInfo.getUid();
                    String username = userInfo.getUsername();
                    String token = userInfo.getToken();

                    HttpResponse response = null;
                    response = HttpApi.this.request.reportOnlineMsg(context, uId, username, token, roleInfo);

                    if ((response != null) && (response.isSuccess())) {
                        JSONObject result = response.asJsonObject();
                        int code = result.optInt("code", -9999);

                        // CODE_ALLOWED takes the same path as success, so both can show the tip
                        // popup and drive identity handling.
                        if (code == HttpApi.CODE_SUCCESS || code == HttpApi.CODE_ALLOWED) {
                            int tourists = result.optInt("tourists", -9999);
                            int touristsAlert = result.optInt("touristsAlert", -9999);
                            int remainingTime = result.optInt("remainingTime");
                            // The popup needs tourists and touristsAlert both equal to 1 and
                            // remainingTime below 10. For example, 9 shows it and 10 does not, and
                            // a missing remainingTime reads as 0 and passes. flagFour is set
                            // before the UI post, so later reports skip the popup for the rest of
                            // the process.
                            if ((tourists == 1 && touristsAlert == 1) && (remainingTime < 10) && !GlobalFlags.flagFour) {
                                GlobalFlags.flagFour = true;
                                TaskRunner.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The popup gets idStat with a default of 1, while the
                                        // identity check below reads it with a default of 0.
                                        new RealNameTipPopup(SdkContext.getInstance().getActivity(), result.optInt("idStat", 1)).show();
                                    }
                                });
                            }


                            int idStatus = result.optInt("idStat", 0);
                            Log.d(TAG, "" + idStatus);
                            // For a non-zero idStat a second status value picks the route. A value
                            // of 1 hands idStat and idStatMsg to the identify-online listener
                            // registered on RalsaTec, if there is one. Any other value shows the
                            // identity dialog unless GlobalFlags.flagOne is set.
                            if (idStatus != 0) {
                                int cIdStatus = result.optInt("", 0);
                                Log.d(TAG, "" + cIdStatus);
                                if (cIdStatus == 1) {
                                    String idStatusMsg = result.optString("idStatMsg", "");
                                    Log.d(TAG, "" + idStatusMsg);
                                    if (RalsaTec.getInstance().getIdentifyOnlineListener() != null) {
                                        RalsaTec.getInstance().getIdentifyOnlineListener().onResult(idStatus, idStatusMsg);
                                    }
                                } else if (!GlobalFlags.flagOne) {
                                    // The dialog's results are only logged. Nothing in this report
                                    // flow reacts to them.
                                    TaskRunner.showIdentifyDialog(idStatus, new ICommonListener() {
                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            Log.d(TAG, "rom id status success");
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            Log.d(TAG, "rom id status failed code:" + code + ",msg:" + msg);
                                        }
                                    });
                                }
                            }
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            refreshAesKey(context);
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                        } else if (code == HttpApi.CODE_KICKED) {
                            Log.d(HttpApi.TAG, "");
                            // Kick handling runs only while flagTwo is false. kickCount sets
                            // flagTwo to true after a successful report with status "1", and
                            // resets it to false after most other results.
                            if (!GlobalFlags.flagTwo) {
                                Log.d(HttpApi.TAG, "");
                                // The kicked flag is set before juvenilesOffline is read, so it
                                // stays set even when an unknown value leads to the early return
                                // below.
                                SdkContext.getInstance().setKicked(true);
                                int forcedSwitch = result.optInt("juvenilesOffline", 0);
                                // juvenilesOffline 0, or missing, forwards the server message to
                                // both the channel-offline and the kick listeners with code 0 and
                                // shows no dialog.
                                if (forcedSwitch == 0) {
                                    String errorMsg = result.optString("msg");
                                    if (RalsaTec.getInstance().getChannelAccountOffLineListener() != null) {
                                        RalsaTec.getInstance().getChannelAccountOffLineListener().onKick(0, errorMsg);
                                    }
                                    if (RalsaTec.getInstance().getKickListener() != null) {
                                        RalsaTec.getInstance().getKickListener().onKick(0, errorMsg);
                                    }
                                } else {
                                    String okText;
                                    ICommonListener commonListener;
                                    // Value 1 shows a dialog whose confirm button logs out through
                                    // RalsaTec. Value 2 shows one that finishes the current
                                    // activity and ends the process.
                                    if (forcedSwitch == 1) {
                                        // 未成年下线登出
                                        okText = ResourceUtils.getString(context, "hu_text_sure");
                                        commonListener = new ICommonListener() {
                                            @Override
                                            public void onSuccess(int code, String msg) {
                                                RalsaTec.getInstance().logout(SdkContext.getInstance().getActivity());
                                            }

                                            @Override
                                            public void onFailed(int code, String msg) {

                                            }
                                        };
                                    } else if (forcedSwitch == 2) {
                                        // 未成年下线退出游戏
                                        okText = ResourceUtils.getString(context, "hu_text_exit");
                                        commonListener = new ICommonListener() {
                                            @Override
                                            public void onSuccess(int code, String msg) {
                                                SdkContext.getInstance().getActivity().finish();
                                                // System.exit(0) runs right after finish, so the
                                                // process ends without waiting for the activity to
                                                // close normally.
                                                System.exit(0);
                                            }

                                            @Override
                                            public void onFailed(int code, String msg) {

                                            }
                                        };
                                    } else {
                                        // Any other juvenilesOffline value returns from the worker
                                        // with no dialog and no listener call.
                                        return;
                                    }
                                    TaskRunner.showOfflineDialog(context, okText, commonListener);
                                }
                            }
                        } else if (code == HttpApi.CODE_TOURIST_ALERT && !GlobalFlags.flagThree) {
                            Log.d(HttpApi.TAG, "");
                            final String tipMsg = result.optString("msg");
                            if (!TextUtils.isEmpty(tipMsg)) {
                                TaskRunner.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        new CommonAlertBuilder(context).setTitle((ResourceUtils.getString(context, "hu_text_kind_tips"))).setMessage((tipMsg))
                                                .setPositiveButton(ResourceUtils.getString(context, "hu_text_sure"), null).show();
                                        GlobalFlags.flagThree = Boolean.TRUE;
                                    }
                                });
                            }
                        } else if (code == HttpApi.CODE_ID_POPUP) {
                            // KickOffDialog2 is opened over the activity held in SdkContext, with
                            // the back and close options turned off.
                            TaskRunner.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Activity activity = SdkContext.getInstance().getActivity();
                                    DialogStackManager.showDialog(activity, KickOffDialog2.class, DialogStackManager.newParams().with("key_show_back", Boolean.FALSE).with("key_show_close", Boolean.FALSE));
                                }
                            });
                        } else {
                            // Any other server code is only logged, and the report has no further
                            // effect.
                            String errorMsg = result.optString("msg");
                            Log.d(TAG, "rom failed code:" + code + ",msg:" + errorMsg);
                        }
                    } else {
                        // HTTP failure is only logged. This method has no listener to tell.
                        Log.e(TAG, "do rom but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(reportRunnable);
    }

    /**
     * 支付接口
     *
     * @param context
     * @param orderInfo
     * @param payExtra
     * @param payListener
     */
    public void pay(final Context context, final OrderInfo orderInfo, final RoleInfo payExtra, final String cpOrderId, final boolean needLoading, final IPayListener payListener) {
        // Creates an order through request.pay. On code 0 a non-zero sdRn sends the flow to
        // doPayIdentify. Otherwise onSuccess gets the server's soid and the server's cpOrder, not
        // the cpOrderId argument. Failures always report orderInfo.getCpOrderId(), and needLoading
        // controls both showing and dismissing the dialog.
        Log.d(TAG, "");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.pay(context, orderInfo, payExtra, cpOrderId);

                    String msg = "";
                    if ((response != null) && (response.isSuccess())) {
                        JSONObject json = response.asJsonObject();
                        int code = json.optInt("code", -9999);

                        if (code == 0) {
                            String cpOrder = json.optString("cpOrder");
                            String soid = json.optString("soid");
                            Log.d(HttpApi.TAG, "p success");

                            // A non-zero sdRn means identity handling decides the outcome.
                            // doPayIdentify then calls the listener, hands it to the identify-pay
                            // listener, or calls nothing at all.
                            boolean juveniles = json.optInt("sdRn", 0) != 0;
                            if (juveniles) {
                                Log.d(HttpApi.TAG, "p rn");
                                HttpApi.this.doPayIdentify(context, json.optInt("idStat", 0), json, orderInfo, payExtra, cpOrderId, code, payListener);
                            } else if (payListener != null) {
                                payListener.onSuccess(soid, cpOrder);
                            }
                            // Returning skips the onFailed call at the end, so a successful order
                            // produces exactly one path through doPayIdentify or onSuccess.
                            return;

                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                        }
                        // The failure text has the form "code:1001,msg:..." and is built from the
                        // HttpResponse fields.
                        msg = HttpApi.this.logServerError(response);
                    } else {
                        Log.e(HttpApi.TAG, "do p but error:" + response.getResponseCode());
                        msg = HttpApi.this.formatResponseCode(response);
                    }
                    if (payListener != null) {
                        // The failure uses the id inside orderInfo, which may differ from the
                        // cpOrderId argument sent with the request.
                        payListener.onFailed(orderInfo.getCpOrderId(), msg);
                    }
                } catch (Exception e) {
                    Log.e(HttpApi.TAG, "p...exception");
                    ErrorUtils.printExceptionInfo(e);
                    if (payListener != null) {
                        payListener.onFailed(orderInfo.getCpOrderId(), HttpApi.this.formatException(e));
                    }
                } finally {
                    // The dismiss is gated the same way as the show below, so pay calls without a
                    // dialog do not close one opened by someone else.
                    if (needLoading) {
                        LoadingDialogManager.getInstance().dismissIfShowing();
                    }
                }
            }
        };
        if (needLoading) {
            LoadingDialogManager.getInstance().showDialog(context);
        }
        TaskExecutor.getInstance().execute(payRunnable);
    }

    /**
     * 刷新密钥接口
     */
    public void refreshAesKey(final Context context) {
        // Clears the stored crypto key and secret, then requests new ones. On code 0 the two
        // values from the response are stored. On any other result, or on an exception, both stay
        // empty until a later init or refresh fills them. Calls are not merged, so several 1001
        // responses each queue their own refresh.
        Log.d(TAG, "");
        // In the pure version the keys are left as they are and no request is made.
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rak not support.");
            return;
        }
        Runnable shakeHandsRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The values are emptied before the request is sent, so this request goes out
                    // with no stored key or secret.
                    SdkContext.getInstance().setCryptoKey("");
                    SdkContext.getInstance().setCryptoSecret("");
                    HttpResponse response = HttpApi.this.request.refreshAesKey(context);

                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.asJsonObject();
                        int code = json.optInt("code", -9999);
                        String msg = "";
                        if (code == 0) {
                            Log.d(HttpApi.TAG, "rak success");
                            SdkContext.getInstance().setCryptoKey(json.optString(""));
                            SdkContext.getInstance().setCryptoSecret(json.optString(""));
                            return;
                        } else {
                            msg = json.optString("msg");
                            Log.e(HttpApi.TAG, "rak failed:" + msg);
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do rak but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(shakeHandsRunnable);
    }

    /**
     * 查询定单信息
     *
     * @param context
     * @param checkPayListener
     */
    public void checkPayResult(final Context context, final String cpOrderId, final String extraInfo, final ISinglePayListener checkPayListener) {
        // One-shot order query wrapped in the loading dialog. The listener's errorType is 2 for
        // 1001, 1002 and server code 2, and 1 for other server codes, HTTP failures and
        // exceptions. On success the response's "key" field is passed as the third argument.
        Log.d(TAG, "");
        // The pure version fails at once on the caller's thread with errorType -1, before any
        // dialog is shown.
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of cpr not support.");
            if (checkPayListener != null) {
                checkPayListener.onFailed(cpOrderId, extraInfo, -1);
            }
            return;
        }
        Runnable checkPayResultRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // With no listener, or an empty order id, the worker returns without calling
                    // anyone. The finally block still dismisses the dialog shown below.
                    if (checkPayListener == null) {
                        Log.e(HttpApi.TAG, "");
                        return;
                    }
                    if (TextUtils.isEmpty(cpOrderId)) {
                        Log.e(HttpApi.TAG, "");
                        return;
                    }
                    HttpResponse response = HttpApi.this.request.checkPayResult(context, cpOrderId);

                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.asJsonObject();
                        int code = json.optInt("code", -9999);
                        String msg = "";
                        if (code == HttpApi.CODE_SUCCESS) {
                            String key = json.optString("key");
                            Log.d(HttpApi.TAG, "cpr success");
                            checkPayListener.onSuccess(cpOrderId, extraInfo, key);
                            return;
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                            checkPayListener.onFailed(cpOrderId, extraInfo, 2);
                            return;
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                            checkPayListener.onFailed(cpOrderId, extraInfo, 2);
                            return;
                        } else if (code == 2) {
                            Log.d(HttpApi.TAG, "");
                            checkPayListener.onFailed(cpOrderId, extraInfo, 2);
                            return;
                        }
                        msg = json.optString("msg");
                        // Every other server code maps to errorType 1. The server message is only
                        // logged.
                        checkPayListener.onFailed(cpOrderId, extraInfo, 1);
                        Log.d(HttpApi.TAG, "cpr failed code:" + code + ",msg:" + msg);
                        return;
                    } else {
                        Log.e(HttpApi.TAG, "do cpr but error:" + response.getResponseCode());
                        checkPayListener.onFailed(cpOrderId, extraInfo, 1);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    checkPayListener.onFailed(cpOrderId, extraInfo, 1);
                } finally {
                    // The dismiss runs on every path, including the early returns. For this reason
                    // multipleCheckPayResult uses the variant without a loading dialog.
                    LoadingDialogManager.getInstance().dismissIfShowing();
                }
            }
        };
        LoadingDialogManager.getInstance().showDialog(context);
        TaskExecutor.getInstance().execute(checkPayResultRunnable);
    }

    /**
     * 查询定单信息
     */
    public void checkPayResultWithoutLoading(final Context context, final String cpOrderId, final String extraInfo, final ISinglePayListener checkPayListener) {
        // Same request and the same errorType mapping as checkPayResult, but with no dialog shown
        // or dismissed. This lets multipleCheckPayResult keep one dialog open across all of its
        // attempts.
        Log.d(TAG, "checkPayResultWithoutLoading");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of cpr not support.");
            if (checkPayListener != null) {
                checkPayListener.onFailed(cpOrderId, extraInfo, -1);
            }
            return;
        }
        Runnable checkPayResultRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // With no listener, or an empty order id, the worker returns without a
                    // callback.
                    if (checkPayListener == null) {
                        Log.e(HttpApi.TAG, "cpr listener is null");
                        return;
                    }
                    if (TextUtils.isEmpty(cpOrderId)) {
                        Log.e(HttpApi.TAG, "cpr soid is empty");
                        return;
                    }
                    HttpResponse response = HttpApi.this.request.checkPayResult(context, cpOrderId);

                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.asJsonObject();
                        int code = json.optInt("code", -9999);
                        String msg = "";
                        // These branches fall through rather than return, but each outcome still
                        // makes exactly one listener call.
                        if (code == HttpApi.CODE_SUCCESS) {
                            String key = json.optString("key");
                            Log.d(HttpApi.TAG, "cpr success");
                            checkPayListener.onSuccess(cpOrderId, extraInfo, key);
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                            checkPayListener.onFailed(cpOrderId, extraInfo, 2);
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                            checkPayListener.onFailed(cpOrderId, extraInfo, 2);
                        } else if (code == 2) {
                            Log.d(HttpApi.TAG, "");
                            checkPayListener.onFailed(cpOrderId, extraInfo, 2);
                        } else {
                            msg = json.optString("msg");
                            checkPayListener.onFailed(cpOrderId, extraInfo, 1);
                            Log.d(HttpApi.TAG, "cpr failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do cpr but error:" + response.getResponseCode());
                        checkPayListener.onFailed(cpOrderId, extraInfo, 1);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    checkPayListener.onFailed(cpOrderId, extraInfo, 1);
                }
            }
        };
        TaskExecutor.getInstance().execute(checkPayResultRunnable);
    }

    /**
     * 进行多次查单,查询失败时按间隔重试,直到成功或超时
     *
     * @param context
     * @param cpOrderId
     * @param extraInfo
     * @param timeout
     * @param interval
     * @param checkPayListener
     */
    public void multipleCheckPayResult(final Context context, final String cpOrderId, final String extraInfo, final int timeout, final int interval, final ISinglePayListener checkPayListener) {
        // Polls the order until one query succeeds or the timer fires. A TimeoutTimer reports the
        // timeout, and a wrapping listener reposts a CheckPayResultRunnable after each failure.
        // One loading dialog covers the whole sequence and is dismissed on success or on timeout.
        Log.d(TAG, "multipleCheckPayResult");
        // With no listener nothing starts: no timer, no dialog, no request.
        if (checkPayListener == null) {
            return;
        }

        // When the timer fires, notifyPayTimeout dismisses the dialog and reports errorType -1 to
        // the caller.
        final TimeoutTimer timedTaskScheduler = new TimeoutTimer();
        timedTaskScheduler.schedule(timeout, () -> {
            notifyPayTimeout(checkPayListener, cpOrderId, extraInfo);
        });

        ISinglePayListener singlePayListener = new ISinglePayListener() {
            @Override
            public void onSuccess(String cpOrderId, String extraInfo, String msg) {
                // Success is forwarded, and the dialog dismissed, only when cancel() on the timer
                // returns true. Otherwise the result is dropped.
                if (timedTaskScheduler.cancel()) {
                    if (checkPayListener != null) {
                        LoadingDialogManager.getInstance().dismissIfShowing();
                        Log.d(TAG, "query order result success,return.");
                        checkPayListener.onSuccess(cpOrderId, extraInfo, msg);
                    }
                }
            }

            @Override
            public void onFailed(String cpOrderId, String extraInfo, int errorType) {
                // Every failure type is retried the same way until the timer has timed out. After
                // that, failures are dropped, because the timeout has already been reported.
                if (!timedTaskScheduler.isTimedOut()) {
                    Log.d(TAG, "query order result failed,continue return.");
                    // The retry is posted on the main looper with Handler.postDelayed, so interval
                    // is in milliseconds. The runnable gets this same listener and timer, so each
                    // retry's result comes back here.
                    new Handler(Looper.getMainLooper()).postDelayed(new CheckPayResultRunnable(context, cpOrderId, extraInfo, this, timedTaskScheduler), interval);
                }
            }
        };

        LoadingDialogManager.getInstance().showDialog(context);
        // The first attempt goes through the no-dialog variant, so the dialog shown just above
        // stays open between attempts.
        checkPayResultWithoutLoading(context, cpOrderId, extraInfo, singlePayListener);
    }

    /**
     * Runs when the timer fires. It closes the shared dialog and reports errorType -1.
     */
    private static void notifyPayTimeout(ISinglePayListener checkPayListener, String cpOrderId, String extraInfo) {
        Log.d(TAG, "query order result timeout,return.");
        LoadingDialogManager.getInstance().dismissIfShowing();
        if (checkPayListener != null) {
            checkPayListener.onFailed(cpOrderId, extraInfo, -1);
        }
    }


    /**
     * 角色信息上报
     *
     * @param context
     * @param roleInfo
     * @param type
     */
    public void submitRoleInfo(final Context context, final RoleInfo roleInfo, final int type) {
        // Reports role info with the stored user's credentials. Response codes are only logged,
        // apart from the refresh and relogin side effects. Afterwards, for types 1 and 2, online
        // reporting starts through SessionTracker. This happens after any response and is skipped
        // only when there is no user or the code throws first.
        Log.d(TAG, "");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of sr not support.");
            return;
        }
        Runnable submitRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = SdkContext.getInstance().getUserInfo();
                    // With no logged-in user the worker returns before the request, so online
                    // reporting does not start either.
                    if (userInfo == null) {
                        Log.e(HttpApi.TAG, "");
                        return;
                    }

                    String uId = userInfo.getUid();
                    String username = userInfo.getUsername();
                    String token = userInfo.getToken();

                    HttpResponse response = null;
                    response = HttpApi.this.request.submitRoleInfo(context, uId, username, token, roleInfo, type);

                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.asJsonObject();
                        int code = json.optInt("code", -9999);

                        String msg = "";
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "sr success");
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            msg = json.optString("msg");
                            Log.d(HttpApi.TAG, "sr failed code:" + code + ",msg:" + msg);
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do sr but error:" + response.getResponseCode());
                    }
                    // Types 1 and 2 start the periodic online report whatever code the server
                    // returned.
                    if (type == 1 || type == 2) {
                        // For these types the context must be an Activity. Otherwise the cast
                        // throws, the catch below only prints it, and online reporting does not
                        // start.
                        SessionTracker.getInstance().startReportingOnline((Activity) context, roleInfo);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    // The dismiss runs although this method shows no dialog, so a dialog opened by
                    // the caller closes once the report finishes.
                    LoadingDialogManager.getInstance().dismissIfShowing();
                }
            }
        };
        TaskExecutor.getInstance().execute(submitRunnable);
    }

    /**
     * 激活码接口
     *
     * @param context
     * @param code
     * @param listener
     * @param user
     */
    public void activeCode(final Context context, final String code, final ILoginListener listener, final UserInfo user) {
        // Sends an activation code. Code 0 calls onSuccess with the user object exactly as it was
        // passed. Other server codes call onFailed with the server message and show it as a toast
        // when it is not empty. 1001, 1002, a null JSON body and HTTP failures call no listener at
        // all.
        Log.d(TAG, "" + code);
        // In the pure version the listener fails at once on the caller's thread.
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of ac not support.");
            if (listener != null) {
                listener.onFailed("the api of ac not support.");
            }
            return;
        }
        Runnable acRunnable = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.activeCode(context, code);
                    if ((response != null) && (response.isSuccess())) {
                        JSONObject jo = response.asJsonObject();
                        // A response with no JSON body returns quietly, with no callback.
                        if (jo == null) {
                            return;
                        }
                        int returnCode = jo.optInt("code", -9999);
                        if (returnCode == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "ac success:" + jo.toString());
                            if (listener != null) {
                                listener.onSuccess(user);
                            }
                        } else if (returnCode == CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                        } else if (returnCode == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            final String msg = jo.optString("msg");
                            Log.d(HttpApi.TAG, "ac failed code:" + returnCode + ",msg:" + msg);
                            if (listener != null) {
                                listener.onFailed(msg);
                            }
                            // The toast is posted to the UI thread because this code runs on a
                            // worker.
                            if (!TextUtils.isEmpty(msg)) {
                                TaskRunner.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TaskRunner.showToast(SdkContext.getInstance().getActivity(), msg);
                                    }
                                });
                            }
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do ac but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(acRunnable);
    }

    /**
     * 验证身份信息接口
     *
     * @param context
     * @param name
     * @param idcard
     * @param listener
     */
    public void identifyStatus(final Context context, final String name, final String idcard, final ICommonListener listener) {
        // Verifies a name and ID card. Code 0 shows the server message as a toast (when it is not
        // empty) and calls onSuccess(0, msg). Every non-zero code, including 1001 and 1002 after
        // their side effects, calls onFailed with the server code and message. Inside the worker
        // the listener is called without a null check, so it must be non-null.
        Log.d(TAG, "idfs");
        // In the pure version the listener gets -1 at once on the caller's thread.
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of idfs not support.");
            if (listener != null) {
                listener.onFailed(-1, "the api of idfs not support.");
            }
            return;
        }
        Runnable identifyRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.identifyStatus(context, name, idcard);
                    if ((response != null) && (response.isSuccess())) {
                        JSONObject json = response.asJsonObject();
                        // No JSON body: the worker returns without calling the listener.
                        if (json == null) {
                            return;
                        }
                        int code = json.optInt("code", -9999);
                        String msg = "";
                        if (code == HttpApi.CODE_SUCCESS) {
                            final String message = json.optString("msg");
                            if (!TextUtils.isEmpty(message)) {
                                TaskRunner.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TaskRunner.showToast(SdkContext.getInstance().getActivity(), message);
                                    }
                                });
                            }
                            listener.onSuccess(code, message);
                            return;
                        } else if (code == CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                        }
                        msg = json.optString("msg");
                        Log.d(HttpApi.TAG, "idfs failed code:" + code + ",msg:" + msg);
                        listener.onFailed(code, msg);
                    } else {
                        // HTTP failure is only logged, and the listener is not called.
                        Log.e(HttpApi.TAG, "do idfs but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(identifyRunnable);
    }

    /**
     * 上报计数
     *
     * @param context
     * @param countType
     * @param countValue
     */
    public void reportCount(final Context context, final String countType, final String countValue) {
        // Fire-and-forget counter report with no caller callback. The outcome is only logged,
        // apart from the refresh and relogin side effects.
        Log.d(TAG, "");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rc not support.");
            return;
        }
        Runnable reportCountRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.reportCount(context, countType, countValue);
                    if ((response != null) && (response.isSuccess())) {
                        int code = response.asJsonObject().optInt("code", -9999);
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "rc success");
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            Log.d(HttpApi.TAG, "rc failed code:" + code);
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do rc but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(reportCountRunnable);
    }

    /**
     * 上报错误信息
     *
     * @param context
     * @param errorMsg
     */
    public void reportError(final Context context, final String errorMsg) {
        // Fire-and-forget error report. The early returns after refresh and relogin only skip the
        // rest of the handling, which has nothing left to do, so every path ends the same way.
        Log.d(TAG, "");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of re not support.");
            return;
        }
        Runnable reportErrorRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.reportError(context,errorMsg);
                    if ((response != null) && (response.isSuccess())) {
                        JSONObject json = response.asJsonObject();
                        int code = json.optInt("code", -9999);
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "re success");
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                            return;
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                            return;
                        } else {
                            Log.d(HttpApi.TAG, "re failed code:" + code);
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do re but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(reportErrorRunnable);
    }

    /**
     * 上报登录错误信息
     *
     * @param context
     * @param errorMsg
     */
    public void reportLoginErrorMsg(final Context context, final String errorMsg) {
        // Fire-and-forget login error report with the same code handling as reportCount.
        Log.d(TAG, "rlem");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rlem not support.");
            return;
        }
        Runnable reportLoginErrorRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.reportLoginErrorMsg(context, errorMsg);
                    if ((response != null) && (response.isSuccess())) {
                        int code = response.asJsonObject().optInt("code", -9999);
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "rlem success");
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            Log.d(HttpApi.TAG, "rlem failed code:" + code);
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do rlem but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.d(HttpApi.TAG, "rlem...exception");
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(reportLoginErrorRunnable);
    }

    /**
     * 上报应用信息
     *
     * @param context
     */
    public void uploadAppInfo(final Context context, final Object tag) {
        // Uploads app info. Unlike most handlers, code 1001 here returns without calling
        // refreshAesKey. Code 1002 still calls onTokenExpired.
        Log.d(TAG, "");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of uai not support.");
            return;
        }
        Runnable uploadRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = null;
                    response = HttpApi.this.request.uploadAppInfo(context, tag);

                    String msg = "";
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.asJsonObject();
                        int code = json.optInt("code", -9999);
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "");
                            return;
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            return;
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                            return;
                        }

                        msg = json.optString("msg");
                        Log.d(HttpApi.TAG, "uai failed code:" + code + ",msg:" + msg);
                    } else {
                        Log.e(HttpApi.TAG, "do uai but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(uploadRunnable);
    }

    /**
     * 客服绑定角色生成码接口
     *
     * @param context
     * @param listener
     */
    public void checkBindRoleCode(final Context context, final String roleId, final ICommonListener listener) {
        // Asks the server for a customer-service role binding code. This method has no
        // pure-version check. On success the listener gets the whole response JSON as a string.
        // Every failure is reported as CODE_FAILED with the server message, or with an empty
        // string for HTTP failures and exceptions.
        Log.d(TAG, "");
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.checkBindRoleCode(context, roleId);

                    if ((response != null) && (response.isSuccess())) {
                        JSONObject json = response.asJsonObject();
                        // A response with no JSON body returns with no callback.
                        if (json == null) {
                            return;
                        }
                        int code = json.optInt("code", -9999);
                        String msg = "";
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "checkBindRoleCode success:" + json.toString());
                            if (listener != null) {
                                listener.onSuccess(code, json.toString());
                            }
                        } else {
                            msg = json.optString("msg");
                            Log.d(HttpApi.TAG, "checkBindRoleCode failed code:" + code + ",msg:" + msg);
                            if (listener != null) {
                                listener.onFailed(CODE_FAILED, msg);
                            }
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do checkBindRoleCode but error");
                        if (listener != null) {
                            listener.onFailed(CODE_FAILED, "");
                        }
                    }
                } catch (Exception e) {
                    Log.e(HttpApi.TAG, "do checkBindRoleCode but exception:" + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(CODE_FAILED, "");
                    }
                }
            }
        };
        TaskExecutor.getInstance().execute(checkRunnable);
    }

    /**
     * 获得游戏服务信息
     *
     * @param context
     * @param listener
     */
    public void getWebInfo(final Context context, final String type, final IGetWebInfo listener) {
        // Fetches web info of the given type. On success the listener gets the whole response JSON
        // as a string. Server failure codes are passed through unchanged, with no refresh or
        // relogin handling. A missing body, an HTTP failure and an exception are all reported as
        // -100, and the exception case gets an "except:" message prefix.
        Log.d(TAG, "" + type);

        Runnable webinfoRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.webInfo(context, type);

                    if ((response != null) && (response.isSuccess())) {
                        JSONObject json = response.asJsonObject();
                        if (json == null) {
                            if (listener != null) {
                                listener.onFailed(-100, "");
                            }
                            return;
                        }
                        int code = json.optInt("code", -9999);
                        String msg = "";
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "wb success:" + json.toString());
                            if (listener != null) {
                                listener.onSuccess(json.toString());
                            }
                        } else {
                            msg = json.optString("msg");
                            Log.d(HttpApi.TAG, "wb failed code:" + code + ",msg:" + msg);
                            if (listener != null) {
                                listener.onFailed(code, msg);
                            }
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do wb but none res");
                        if (listener != null) {
                            listener.onFailed(-100, "");
                        }
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    if (listener != null) {
                        listener.onFailed(-100, "except:" + e.getMessage());
                    }
                }
            }
        };
        TaskExecutor.getInstance().execute(webinfoRunnable);
    }

    /**
     * 获取插件信息
     *
     * @param context
     * @param params
     * @param listener
     */
    public void getPluginInfo(final Context context, final HashMap<String, Object> params, final ICommonListener listener) {
        // Fetches plugin info with the caller's parameter map. Success is delivered on the UI
        // thread through TaskRunner.runOnUiThread, while every failure is delivered straight on
        // the worker thread. A listener that touches views therefore has to handle both threads.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.getPluginInfo(context, params);
                    if ((response != null) && (response.isSuccess())) {
                        final JSONObject json = response.asJsonObject();
                        if (json != null) {
                            // Server codes are passed to onFailed unchanged, and 1001 or 1002 get
                            // no special handling here.
                            final int code = json.optInt("code", -9999);
                            if (code == HttpApi.CODE_SUCCESS) {
                                TaskRunner.runOnUiThread(() -> {
                                    if (listener != null) {
                                        listener.onSuccess(code, json.toString());
                                    }
                                });
                                return;
                            }
                            String msg = json.optString("msg");
                            if (listener != null) {
                                listener.onFailed(code, msg);
                            }
                            return;
                        }
                        // A successful response with no JSON body is reported as -100 with an
                        // empty message.
                        if (listener != null) {
                            listener.onFailed(-100, "");
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(-100, "");
                        }
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    if (listener != null) {
                        listener.onFailed(-100, "except:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and returns whatever HttpRequest returns.
     */
    public List<String> getHuServerList() {
        return request.getHuServerList();
    }

    /**
     * 上报错误的游戏服务
     *
     * @param context
     * @param info
     */
    public void reportNotFoundServer(final Context context, final String info) {
        // Fire-and-forget report of an unfound game server. Its outcomes are only logged, apart
        // from the refresh and relogin side effects.
        Log.d(TAG, "");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rnfs not support.");
            return;
        }
        Runnable reportNotFoundServerRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.reportNotFoundServer(context, info);
                    if ((response != null) && (response.isSuccess())) {

                        JSONObject json = response.asJsonObject();
                        int code = json.optInt("code", -9999);
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "rnfs success");
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                            return;
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                            return;
                        } else {
                            Log.d(HttpApi.TAG, "rnfs failed code:" + code);
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do rnfs but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.e(HttpApi.TAG, "rnfs...exception");
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };
        TaskExecutor.getInstance().execute(reportNotFoundServerRunnable);
    }

    /**
     * 获取订单列表
     *
     * @param context
     * @param listener
     * @param needLoading
     */
    public void getOrderList(final Context context, final ICommonListener listener, final boolean needLoading) {
        // Fetches the order list. On success the listener gets the whole response JSON as a
        // string. Other server codes, HTTP failures and exceptions all call onFailed with
        // CODE_FAILED. 1001, 1002 and a missing body call no listener at all.
        Log.d(TAG, "");

        Runnable webinfoRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.getOrderList(context);

                    if ((response != null) && (response.isSuccess())) {
                        JSONObject json = response.asJsonObject();
                        // With no JSON body the worker returns without a callback. The finally
                        // block still dismisses the dialog when needLoading is true.
                        if (json == null) {
                            return;
                        }
                        int code = json.optInt("code", -9999);
                        String msg = "";
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "gol success:" + json.toString());
                            if (listener != null) {
                                listener.onSuccess(code, json.toString());
                            }
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                        } else {
                            msg = json.optString("msg");
                            Log.d(HttpApi.TAG, "gol failed code:" + code + ",msg:" + msg);
                            if (listener != null) {
                                listener.onFailed(CODE_FAILED, msg);
                            }
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do gol but error");
                        if (listener != null) {
                            listener.onFailed(CODE_FAILED, "");
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed(CODE_FAILED, "");
                    }
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    // The dismiss is gated by the same flag as the show below.
                    if (needLoading) {
                        LoadingDialogManager.getInstance().dismissIfShowing();
                    }
                }
            }
        };
        if (needLoading) {
            LoadingDialogManager.getInstance().showDialog(context);
        }
        TaskExecutor.getInstance().execute(webinfoRunnable);
    }

    /**
     * 上报启动页结束
     *
     * @param context
     */
    public void reportSplashEndEvent(final Context context) {
        // Waits 300 milliseconds on the worker, logs the u_splash_end analytics event and then
        // sends the splash-end report. The response is only logged.
        Log.d(TAG, "rsee");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rsee is not support.");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // 上报启动埋点
                    Thread.sleep(300);
                    // Because of the sleep, this analytics event is recorded at least 300
                    // milliseconds after the call.
                    DataAnalyzeUtils.splash(context, "u_splash_end");
                    HttpResponse response = HttpApi.this.request.reportSplashEndEvent(context);
                    if ((response != null) && (response.isSuccess())) {
                        Log.d(HttpApi.TAG, "rsee...s");
                        return;
                    } else {
                        Log.d(HttpApi.TAG, "rsee...err:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        TaskExecutor.getInstance().execute(runnable);
    }


    /**
     * Queues a sample payment notice. This method has no pure-version check, and the callback must
     * be non-null.
     */
    public void sampleNotifyPaySuccess(final Context context, final String orderId, final ICommonListener callback) {
        Runnable notifyRunnable = () -> doSampleNotifyPaySuccess(context, orderId, callback);
        TaskExecutor.getInstance().execute(notifyRunnable);
    }

    /**
     * A successful HTTP response gives onSuccess(0, ""), and the response body is not read. An
     * HTTP failure and an exception both give onFailed(404, "").
     */
    private void doSampleNotifyPaySuccess(Context context, String orderId, ICommonListener callback) {
        try {
            HttpResponse response = request.sampleNotifyPaySuccess(context, orderId);
            if (response != null && response.isSuccess()) {
                callback.onSuccess(0, "");
            } else {
                callback.onFailed(404, "");
            }
        } catch (Exception e) {
            callback.onFailed(404, "");
        }
    }

    /**
     * 通知服务器完成支付服务
     *
     * @param context
     * @param orderId
     * @param goodsId
     * @param cpOrderId
     */
    public void notifyPaySuccess(final Context context, final String orderId, final String goodsId, final String cpOrderId) {
        // Tells the server that payment for orderId is done. Only code 0 marks the order in
        // PayNotifyManager, so every other outcome leaves the order unmarked. The dialog is shown
        // before the work is queued and is dismissed in the worker's finally block on every path.
        Log.d(TAG, "");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of nps not support.");
            return;
        }
        Runnable npsRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty order id returns before any request. The finally block still closes
                    // the dialog shown below.
                    if (TextUtils.isEmpty(orderId)) {
                        Log.e(HttpApi.TAG, "nps soid is empty");
                        return;
                    }

                    HttpResponse response = HttpApi.this.request.notifyPaySuccess(context, orderId, cpOrderId);

                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.asJsonObject();
                        int code = json.optInt("code", -9999);
                        String msg = "";
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "nps success");
                            // Marks the order only after the server confirms it, so
                            // PayNotifyManager's record holds just the orders the server accepted.
                            PayNotifyManager.getInstance().markNotified(orderId);
                            return;
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                            return;
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                            return;
                        }
                        msg = json.optString("msg");
                        Log.d(HttpApi.TAG, "nps failed code:" + code + ",msg:" + msg);
                    } else {
                        Log.e(HttpApi.TAG, "do nps but error:" + response.getResponseCode());
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                } finally {
                    LoadingDialogManager.getInstance().dismissIfShowing();
                }
            }
        };
        LoadingDialogManager.getInstance().showDialog(context);
        TaskExecutor.getInstance().execute(npsRunnable);
    }

    /**
     * 获取Ysdk余额
     */
    public JSONObject checkYsdkBalance(final Context context, final String orderId) {
        // Runs synchronously on the caller's thread. It returns the full response JSON only for
        // code 0. Every other case returns null: pure version, missing body, any other code, HTTP
        // failure or an exception.
        Log.d(TAG, "");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of cyb not support.");
            return null;
        }
        try {
            HttpResponse response = HttpApi.this.request.checkYsdkBalance(context, orderId);

            if ((response != null) && (response.isSuccess())) {
                JSONObject json = response.asJsonObject();
                if (json == null) {
                    return null;
                }
                int code = json.optInt("code", -9999);
                if (code == HttpApi.CODE_SUCCESS) {
                    return json;
                } else if (code == HttpApi.CODE_REFRESH_KEY) {
                    Log.d(HttpApi.TAG, "");
                    HttpApi.getInstance().refreshAesKey(context);
                } else if (code == HttpApi.CODE_RELOGIN) {
                    Log.d(HttpApi.TAG, "");
                    SdkContext.getInstance().onTokenExpired();
                } else {
                    String code1 = json.optString("msg");
                    Log.d(HttpApi.TAG, "cyb failed code:" + code + ",msg:" + code1);
                }
            } else {
                Log.e(HttpApi.TAG, "do cyb but error:" + response.getResponseCode());
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    /**
     * ysdk支付方式
     */
    public JSONObject ysdkPay(final Context context, final String orderId, final String uid, final String token) {
        // Runs synchronously. Code 0 returns a new object with result true, and other codes return
        // result false plus the server msg. For 1001 and 1002 the new object comes back with
        // neither key after the side effect. It returns null for the pure version, a missing body,
        // an HTTP failure or an exception.
        Log.d(TAG, "");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of yp not support.");
            return null;
        }
        try {
            HttpResponse response = HttpApi.this.request.ysdkPay(context, orderId, uid, token);

            if ((response != null) && (response.isSuccess())) {
                JSONObject json = response.asJsonObject();
                if (json == null) {
                    return null;
                }
                int code = json.optInt("code", -9999);
                // The caller gets this new object, not the server response, so only result and msg
                // are visible to it.
                JSONObject jsonObject = new JSONObject();
                if (code == HttpApi.CODE_SUCCESS) {
                    jsonObject.put("result", true);
                } else if (code == HttpApi.CODE_REFRESH_KEY) {
                    Log.d(HttpApi.TAG, "");
                    HttpApi.getInstance().refreshAesKey(context);
                } else if (code == HttpApi.CODE_RELOGIN) {
                    Log.d(HttpApi.TAG, "");
                    SdkContext.getInstance().onTokenExpired();
                } else {
                    jsonObject.put("result", false);
                    jsonObject.put("msg", json.optString("msg"));
                }
                return jsonObject;
            } else {
                Log.e(HttpApi.TAG, "do yp but error:" + response.getResponseCode());
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    /**
     * 校验身份证信息
     */
    public JSONObject cIdCard(final Context context, final String orderId) throws Exception {
        // Runs synchronously and returns the server JSON for any code, including 1001 and 1002
        // after their side effects. It returns null for the pure version, a missing body, an HTTP
        // failure or a caught exception.
        Log.d(TAG, "cidc");
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of cidc not support.");
            return null;
        }
        try {
            HttpResponse response = HttpApi.this.request.cIdCard(context, orderId);

            if ((response != null) && (response.isSuccess())) {
                JSONObject json = response.asJsonObject();
                if (json == null) {
                    return null;
                }
                int code = json.optInt("code", -9999);
                if (code == HttpApi.CODE_REFRESH_KEY) {
                    Log.d(HttpApi.TAG, "");
                    getInstance().refreshAesKey(context);
                } else if (code == HttpApi.CODE_RELOGIN) {
                    Log.d(HttpApi.TAG, "");
                    SdkContext.getInstance().onTokenExpired();
                }
                return json;
            } else {
                Log.e(HttpApi.TAG, "do cidc but error:" + response.getResponseCode());
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    /**
     * 实名信息登录
     *
     * @param context
     * @param json
     * @param loginExtra
     * @param loginListener
     */
    private void handleRealNameLogin(final Context context, final JSONObject json, final UserInfo loginExtra, final ILoginListener loginListener) {
        // Decides how a successful login completes based on idStat. 0 calls onSuccess at once. 2
        // with touristStat 1 shows a tip dialog on the UI thread and then runs doLoginIdentify on
        // that thread. Any other non-zero value runs doLoginIdentify on the current worker thread.
        final int idStatus = json.optInt("idStat", 0);
        Log.d(HttpApi.TAG, "" + idStatus);
        // This check comes after idStat is read and before any branch, so a pure build fails every
        // login that reaches this point with a fixed message.
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(HttpApi.TAG, "the api of rnl not support.");

            if (loginListener != null) {
                loginListener.onFailed("the api of rnl not support.");
            }
            return;
        }
        // Here loginListener is called without a null check, so login callers must pass a
        // listener.
        if (idStatus == 0) {
            loginListener.onSuccess(loginExtra);
        } else {
            if (idStatus == 2) {
                if (json.optInt("touristStat", 0) == 1) {
                    Log.d(HttpApi.TAG, "l touristStat");
                    // The dialog's positive button has no handler. doLoginIdentify therefore runs
                    // right after show() returns, not when the user confirms.
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new CommonAlertBuilder(context).setTitle(ResourceUtils.getString(context, "hu_text_kind_tips")).setMessage(json.optString("msg"))
                                    .setPositiveButton(ResourceUtils.getString(context, "hu_text_sure"), null).show();
                            HttpApi.this.doLoginIdentify(idStatus, json, loginExtra, loginListener);
                        }
                    });
                    return;
                }
                Log.d(HttpApi.TAG, "");
            } else {
                Log.d(HttpApi.TAG, "");
            }
            doLoginIdentify(idStatus, json, loginExtra, loginListener);
        }
    }

    /**
     * Routes a login that needs identity handling. A second status value of 1 hands the flow to
     * the identify-login listener registered on RalsaTec, or calls onSuccess directly when none is
     * registered. Any other value shows the identity dialog, and only its success completes the
     * login.
     */
    private void doLoginIdentify(final int idStatus, final JSONObject json, final UserInfo loginExtra, final ILoginListener loginListener) {
        try {
            int cIdStatus = json.optInt("", 0);
            Log.d(HttpApi.TAG, "" + cIdStatus);
            if (CompatHelper.getInstance().isPureVersion()) {
                Log.i(HttpApi.TAG, "the api of dli not support.");

                if (loginListener != null) {
                    loginListener.onFailed("the api of dli not support.");
                }
                return;
            }
            if (cIdStatus == 1) {
                String idStatusMsg = json.optString("idStatMsg", "");
                Log.d(HttpApi.TAG, "" + idStatusMsg);
                // The custom listener gets this one-field JSON string with the status, along with
                // the original listener and user, so it is the one that completes or rejects the
                // login.
                JSONObject customCallback = new JSONObject();
                customCallback.put("cIdStatus", cIdStatus);
                if (RalsaTec.getInstance().getIdentifyLoginListener() != null) {
                    Log.d(HttpApi.TAG, "l c onResult");
                    RalsaTec.getInstance().getIdentifyLoginListener().onResult(loginListener, loginExtra, customCallback.toString(), idStatus, idStatusMsg);
                } else {
                    Log.d(HttpApi.TAG, "l c onSuccess");
                    loginListener.onSuccess(loginExtra);
                }
            } else {
                // The dialog's onFailed is empty, so when identity verification fails the login
                // listener is never called.
                TaskRunner.showIdentifyDialog(idStatus, new ICommonListener() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        Log.d(HttpApi.TAG, "l id status success");
                        loginListener.onSuccess(loginExtra);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值重新下单
     *
     * @param context
     * @param orderInfo
     * @param payExtra
     * @param cpOrderId
     * @param payListener
     */
    public void repay(final Context context, final OrderInfo orderInfo, final RoleInfo payExtra, final String cpOrderId, final IPayListener payListener) {
        // Recreates an order. doPayIdentify calls it after the identity dialog succeeds. It works
        // like pay, but it always shows the loading dialog, and on success it passes the cpOrderId
        // argument instead of the server's cpOrder. orderInfo is read before the pure-version
        // check, so it must be non-null.
        Log.d(TAG, "" + orderInfo.getGoodsId());
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of rp not support.");
            if (payListener != null) {
                payListener.onFailed(orderInfo.getCpOrderId(), "the api of rp not support.");
            }
            return;
        }
        Runnable repayRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.pay(context, orderInfo, payExtra, cpOrderId);

                    String msg = "";
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.asJsonObject();
                        int code = json.optInt("code", -9999);

                        if (code == 0) {
                            String soid = json.optString("soid");
                            Log.d(HttpApi.TAG, "rp success");

                            // A non-zero sdRn sends the new order back into doPayIdentify. If
                            // identity is still required, the dialog can appear again and lead to
                            // another repay.
                            boolean rn = (json.optInt("sdRn", 0)) != 0;

                            if (rn) {
                                Log.d(HttpApi.TAG, "rp rn");
                                HttpApi.this.doPayIdentify(context, json.optInt("idStat", 0), json, orderInfo, payExtra, cpOrderId, code, payListener);
                            } else if (payListener != null) {
                                payListener.onSuccess(soid, cpOrderId);
                            }
                            return;
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                        }

                        msg = HttpApi.this.logServerError(response);
                    } else {
                        Log.e(HttpApi.TAG, "do rp but error:" + response.getResponseCode());
                        msg = HttpApi.this.formatResponseCode(response);
                    }
                    // As in pay, failures report orderInfo.getCpOrderId(), not the cpOrderId
                    // argument.
                    if (payListener != null) {
                        payListener.onFailed(orderInfo.getCpOrderId(), msg);
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    if (payListener != null) {
                        payListener.onFailed(orderInfo.getCpOrderId(), HttpApi.this.formatException(e));
                    }
                } finally {
                    LoadingDialogManager.getInstance().dismissIfShowing();
                }
            }
        };
        LoadingDialogManager.getInstance().showDialog(context);
        TaskExecutor.getInstance().execute(repayRunnable);
    }

    /**
     * Decides how a paid order that needs identity handling completes. A second status value of 1
     * gives the flow to the identify-pay listener, or fails the payment and shows the server
     * message as a toast. Any other value shows the identity dialog unless GlobalFlags.flagOne is
     * set, and its success runs repay with the same arguments.
     */
    private void doPayIdentify(final Context context, final int idStatus, final JSONObject json, final OrderInfo orderInfo, final RoleInfo payExtra, final String cpOrderId, final int code, final IPayListener payListener) {
        int cIdStatus = (json.optInt("", 0));
        Log.d(TAG, "" + cIdStatus);
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of dpi not support.");

            if (payListener != null) {
                payListener.onFailed(orderInfo.getCpOrderId(), "the api of dpi not support.");
            }
            return;
        }
        // On this branch the callers always pass code 0, so the failure text reads "code:0,msg:"
        // followed by idStatMsg.
        if (cIdStatus == 1) {
            final String isMsg = json.optString("idStatMsg", "");
            Log.d(TAG, "dpi c isMsg:" + isMsg);
            if (RalsaTec.getInstance().getIdentifyPayListener() != null) {
                Log.d(TAG, "dpi c onResult");
                RalsaTec.getInstance().getIdentifyPayListener().onResult(payListener, orderInfo, payExtra, cpOrderId, idStatus, isMsg);
            } else {
                Log.d(TAG, "dpi c onFailed");
                payListener.onFailed(orderInfo.getCpOrderId(), "code:" + code + ",msg:" + isMsg);
                if (!TextUtils.isEmpty(isMsg)) {
                    TaskRunner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "p c onFailed...");
                            TaskRunner.showToast(SdkContext.getInstance().getActivity(), isMsg);
                        }
                    });
                }
            }
        } else {
            Log.d(TAG, "dpi else");
            // When flagOne is set, no dialog appears and no listener is called, so the payment
            // gets no result.
            if (!GlobalFlags.flagOne) {
                Log.d(TAG, "dpi else...if");
                TaskRunner.showIdentifyDialog(idStatus, new ICommonListener() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        Log.d(TAG, "p id status success...repay");
                        // After verification, repay sends the same order, role and cpOrderId
                        // again, so the order is created again.
                        HttpApi.this.repay(context, orderInfo, payExtra, cpOrderId, payListener);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        }
    }

    /**
     * 客服事件上报
     *
     * @param context
     * @param action
     * @param backupId
     * @param payExtra
     * @param listener
     */
    public void uploadKfEvent(final Context context, final String action, final String backupId, final RoleInfo payExtra, final ICommonListener listener) {
        // Reports a customer-service event with the role info. On success the listener gets the
        // whole response JSON as a string. Every failure is reported as CODE_FAILED, and the
        // loading dialog covers the request. A missing body returns with no callback, but the
        // finally block still dismisses the dialog.
        Log.d(TAG, "");
        Runnable kfDealEvent = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.kfDealEvent(context, action, backupId, payExtra);

                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.asJsonObject();
                        if (json == null) {
                            return;
                        }
                        int code = json.optInt("code", -9999);
                        String msg = "";
                        if (code == HttpApi.CODE_SUCCESS) {
                            Log.d(HttpApi.TAG, "uke success:" + json.toString());
                            if (listener != null) {
                                listener.onSuccess(code, json.toString());
                            }
                        } else {
                            msg = json.optString("msg");
                            Log.d(HttpApi.TAG, "uke failed code:" + code + ",msg:" + msg);
                            if (listener != null) {
                                listener.onFailed(CODE_FAILED, msg);
                            }
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do uke but error");
                        if (listener != null) {
                            listener.onFailed(CODE_FAILED, "");
                        }
                    }
                } catch (Exception e) {
                    Log.e(HttpApi.TAG, "do uke but exception:" + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(CODE_FAILED, "");
                    }
                } finally {
                    LoadingDialogManager.getInstance().dismissIfShowing();
                }
            }
        };

        LoadingDialogManager.getInstance().showDialog(context);
        TaskExecutor.getInstance().execute(kfDealEvent);

    }

    /**
     * frame 上报kickcount
     */
    public void kickCount(final Context context, final String status) {
        // Reports a kick count and keeps GlobalFlags.flagTwo, which gates kick handling in
        // reportOnlineMsg, in step with the result. flagTwo becomes true only after code 0 with a
        // status that trims to "1", for example " 1 ". Most other results reset it to false.
        Log.d(TAG, "kc value:" + status);
        if (CompatHelper.getInstance().isPureVersion()) {
            Log.i(TAG, "the api of kc not support.");
            // The pure version resets the flag without any request, so kick handling in
            // reportOnlineMsg stays enabled.
            GlobalFlags.flagTwo = Boolean.FALSE;
            return;
        }
        Runnable kickCountRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpApi.this.request.kickCount(context, status);

                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.asJsonObject();
                        // A missing body returns with the flag unchanged, and so does an exception
                        // in the catch below.
                        if (json == null) {
                            return;
                        }
                        int code = json.optInt("code", -9999);
                        if (code == HttpApi.CODE_SUCCESS) {
                            // Code 0 with any other status, such as "0", leaves the flag as it was
                            // instead of clearing it.
                            if (status.trim().equals("1")) {
                                GlobalFlags.flagTwo = Boolean.TRUE;
                            }
                        } else if (code == HttpApi.CODE_REFRESH_KEY) {
                            Log.d(HttpApi.TAG, "");
                            HttpApi.this.refreshAesKey(context);
                            GlobalFlags.flagTwo = Boolean.FALSE;
                        } else if (code == HttpApi.CODE_RELOGIN) {
                            Log.d(HttpApi.TAG, "");
                            SdkContext.getInstance().onTokenExpired();
                            GlobalFlags.flagTwo = Boolean.FALSE;
                        } else {
                            String msg = json.optString("msg");
                            Log.d(HttpApi.TAG, "kc failed code:" + code + ",msg:" + msg);
                            GlobalFlags.flagTwo = Boolean.FALSE;
                        }
                    } else {
                        Log.e(HttpApi.TAG, "do kc but error:" + response.getResponseCode());
                        GlobalFlags.flagTwo = Boolean.FALSE;
                    }

                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        };

        TaskExecutor.getInstance().execute(kickCountRunnable);
    }

    /**
     * frame 获得qr支付后台信息
     *
     * @param context
     * @param qrCodeData
     * @param listener
     */
    public void getQrPayMessage(final Context context, final String qrCodeData, final IQrPayListener listener) {
        // Queues doQrPayMessage, which calls the listener on the worker thread.
        Runnable getQrPayRunnable = () -> {
            doQrPayMessage(context, listener, qrCodeData);
        };
        TaskExecutor.getInstance().execute(getQrPayRunnable);
    }

    /**
     * 判断是否为测试账号
     *
     * @param context
     * @param account
     * @param listener
     */
    public void checkIsTestAccount(final Context context, final String account, final ICommonListener listener) {
        // Queues doCheckTestAccount on a worker, and the listener is called from that thread.
        Runnable getQrPayRunnable = () -> {
            doCheckTestAccount(context, account, listener);
        };
        TaskExecutor.getInstance().execute(getQrPayRunnable);
    }

    /**
     * "test" is read with getBoolean, so a missing or non-boolean field throws and is reported as
     * 404. true gives onSuccess(1, ""), false gives onFailed(200, ""), and an HTTP failure gives
     * onFailed(404, "").
     */
    private void doCheckTestAccount(Context context, String account, ICommonListener listener) {
        try {
            HttpResponse response = request.checkIsTestAccount(context, account);
            if (response != null && response.isSuccess()) {
                JSONObject json = response.asJsonObject();
                boolean isTest = json.getBoolean("test");
                if (isTest) {
                    listener.onSuccess(1, "");
                } else {
                    listener.onFailed(200, "");
                }
            } else {
                listener.onFailed(404, "");
            }
        } catch (Exception e) {
            listener.onFailed(404, "");
        }
    }

    /**
     * Turns scanned QR data into an order for the logged-in user. Code 0 rebuilds an OrderInfo and
     * a RoleInfo from flat response fields and passes both to onSuccess. Every other code,
     * including 1001 and 1002 after their side effects, fails with the HttpResponse msg. An HTTP
     * failure fails with the response code as a string.
     */
    private void doQrPayMessage(Context context, IQrPayListener listener, String qrCodeData) {
        try {
            UserInfo userInfo = SdkContext.getInstance().getUserInfo();
            // Without a logged-in user the listener fails with the PAY_WAIT_LOGIN code and
            // message, and no request is sent.
            if (userInfo == null) {
                String notLoginMsg = ErrorCode.PAY_WAIT_LOGIN.getCodeAndMessage(context);
                Log.e(TAG, "qrPay notLoginMsg:" + notLoginMsg);
                listener.onFailed(notLoginMsg);
                return;
            }
            // TaskRunner builds the request parameters from the user and the raw QR data.
            HttpResponse response = HttpApi.this.request.getQrPayMessage(context, (TaskRunner.buildQrPayParams(userInfo, qrCodeData)));
            if (response != null && response.isSuccess()) {
                JSONObject json = response.asJsonObject();
                int code = json.optInt("code", -9999);
                if (code == HttpApi.CODE_SUCCESS) {
                    Log.d(HttpApi.TAG, "qrpay msg success:" + json.toString());
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setCpOrderId(json.optString("cpOrder"));
                    orderInfo.setGoodsId(json.optString("goodsId"));
                    orderInfo.setCallbackUrl(json.optString("callbackUrl"));
                    orderInfo.setExtraParams(json.optString("customMsg"));
                    try {

                        // An empty amount leaves the OrderInfo default. A value that does not
                        // parse is ignored, so the order is still delivered without an amount.
                        String amount = json.optString("amount");
                        if (!TextUtils.isEmpty(amount)) {
                            orderInfo.setAmount(Double.parseDouble(amount));
                        }
                    } catch (Throwable t) {

                    }

                    RoleInfo roleInfo = new RoleInfo();
                    roleInfo.setServerId(json.optString("serverId"));
                    roleInfo.setServerName(json.optString("serverName"));
                    roleInfo.setRoleId(json.optString("roleId"));
                    roleInfo.setRoleName(json.optString("roleName"));
                    roleInfo.setRoleBalance(json.optString("roleBalance"));
                    roleInfo.setRoleLevel(json.optString("roleLevel"));
                    roleInfo.setVipLevel(json.optString("vipLevel"));
                    roleInfo.setPartyName(json.optString("partyName"));
                    listener.onSuccess(orderInfo, roleInfo);
                    return;
                } else if (code == HttpApi.CODE_REFRESH_KEY) {
                    Log.d(HttpApi.TAG, "qrpay msg rak");
                    HttpApi.this.refreshAesKey(context);
                } else if (code == HttpApi.CODE_RELOGIN) {
                    Log.d(HttpApi.TAG, "qrpay msg ate");
                    SdkContext.getInstance().onTokenExpired();
                } else {
                    String msg = json.optString("msg");
                    Log.d(HttpApi.TAG, "qrpay msg failed code:" + code + ",msg:" + msg);
                }
                // Called for 1001, 1002 and every other non-zero code. The message comes from the
                // HttpResponse object, not from the parsed JSON.
                listener.onFailed(HttpApi.this.formatServerErrorMessage(response, true));
            } else {
                Log.e(HttpApi.TAG, "do qrpay msg but error:" + response.getResponseCode());
                listener.onFailed(HttpApi.this.formatResponseCode(response));
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            if (listener != null) {
                listener.onFailed(HttpApi.this.formatException(e));
            }
        }
    }

    /**
     * Adds a query suffix with the product id and a package id to the user and child agreement
     * URLs. It writes them back into the same JSON, leaves sdkAgrUrl unchanged and passes the
     * object to TaskRunner.showAgreements. The package id is the sub-channel id, or the channel id
     * when the sub-channel id is 0. For example, sub-channel 0 with channel 5 gives 5, and
     * sub-channel 7 gives 7.
     */
    private void applyAgreements(Context context, JSONObject json) {
        try {
            if (json == null) {
                Log.d(HttpApi.TAG, "aPITAU...return");
                return;
            }
            // UserAgreement related
            StringBuilder sb = new StringBuilder();
            sb.append("?productId=");
            sb.append(ConfigManager.getInstance().getProductId());
            sb.append("");
            int packageId = (ConfigManager.getInstance().getSubChannelId() == 0) ?
                    ConfigManager.getInstance().getChannelId() :
                    ConfigManager.getInstance().getSubChannelId();
            sb.append(packageId);

            String userAgr = json.optString("") + sb.toString();
            // optString returns an empty string for a missing URL, so a missing field becomes the
            // bare suffix.
            String userAgrUrl = json.optString("userAgrUrl") + sb.toString();
            String userInfoAgrUrl = json.optString("childAgrUrl") + sb.toString();
            String sdkAgrUrl = json.optString("sdkAgrUrl");

            json.put("", userAgr);
            json.put("userAgrUrl", userAgrUrl);
            json.put("childAgrUrl", userInfoAgrUrl);
            json.put("sdkAgrUrl", sdkAgrUrl);

            Log.d(HttpApi.TAG, "aPITAU...set");
            // 协议展示逻辑
            TaskRunner.showAgreements(context, json);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns the HTTP response code as text, for example "500", or an empty string when there is
     * no response.
     */
    private String formatResponseCode(HttpResponse response) {
        String errorMsg = "";
        if (response != null) {
            errorMsg = errorMsg + response.getResponseCode();
        }
        Log.d(TAG, errorMsg);
        return errorMsg;
    }

    /**
     * String concatenation turns a null message into the text "null", so the listener always gets
     * a non-null string.
     */
    private String formatException(Throwable e) {
        String errorMsg = "" + e.getMessage();
        Log.d(TAG, "exception error: " + errorMsg);
        return errorMsg;
    }

    /**
     * Returns the msg field of the HttpResponse as it is. isUserFrame does not change the result.
     */
    private String formatServerErrorMessage(HttpResponse response, boolean isUserFrame) {
        String errorMsg = response.msg;
        Log.d(TAG, "server error: " + errorMsg);
        return errorMsg;
    }

    /**
     * Builds "code:<code>,msg:<msg>" from the HttpResponse fields, for example
     * "code:1002,msg:expired". pay, repay and login send this text to their listeners.
     */
    private String logServerError(HttpResponse response) {
        String errorMsg = "code:" + response.code + ",msg:" + response.msg;
        Log.d(TAG, "server error: " + errorMsg);
        return errorMsg;
    }

    /**
     * Applies the last stored init response with isCache true. It returns false when nothing is
     * stored or the stored code is not 0. A JSONException from a corrupt cache goes up to init's
     * catch.
     */
    private boolean loadCachedInit(Context context) throws JSONException {
        String jsonString = DeviceIdStore.getInstance().readInitCache(context);
        if (!TextUtils.isEmpty(jsonString)) {
            Log.d(HttpApi.TAG, "sdk has init data cache");
            return HttpApi.this.handleInitResponse(context, new JSONObject(jsonString), true);
        }
        return false;
    }

    /**
     * Same as loadCachedInit, but with the encoded init data bundled in the assets, which init
     * uses only when the cache did not apply.
     */
    private boolean loadAssetsInit(Context context) throws JSONException {
        String jsonString = ConfigLoader.loadEncodedAsset(context);
        if (!TextUtils.isEmpty(jsonString)) {
            Log.d(HttpApi.TAG, "sdk has init assets file cache");
            return HttpApi.this.handleInitResponse(context, new JSONObject(jsonString), true);
        }
        return false;
    }

    /**
     * Applies one init response, fresh or cached, to SdkContext. For code 0 it builds SdkInfo from
     * the control, notice and update blocks, applies the agreements and notifies the listeners.
     * For 1001 it refreshes the key. Failures are reported to listeners only for fresh responses.
     * It returns true only for code 0, and init uses that to decide whether to write the cache.
     */
    private boolean handleInitResponse(final Context context, final JSONObject json, boolean isCache) {
        int code = json.optInt("code", -9999);
        boolean success = code == CODE_SUCCESS;
        if (success) {
            Log.d(TAG, "i success");
            // Only a fresh response supplies crypto values, and an empty value keeps the current
            // one. Cached or bundled data always installs the CryptoUtils defaults, so keys from
            // an earlier run are not taken from the cache.
            if (!isCache) {
                String captchaKey = json.optString("");
                String apiKey = json.optString("");
                if (!TextUtils.isEmpty(captchaKey)) {
                    SdkContext.getInstance().setCryptoKey(captchaKey);
                }
                if (!TextUtils.isEmpty(apiKey)) {
                    SdkContext.getInstance().setCryptoSecret(apiKey);
                }
            } else {
                SdkContext.getInstance().setCryptoKey(CryptoUtils.getDefaultKey());
                SdkContext.getInstance().setCryptoSecret(CryptoUtils.getDefaultSecret());
            }
            SdkContext.getInstance().setWebUrl(json.optString("web"));

            SdkInfo sdkInfo = new SdkInfo();
            sdkInfo.setOrderListUrl(json.optString("orderListUrl"));

            JSONObject gameJson = json.optJSONObject("");
            if (gameJson != null) {
                sdkInfo.setMainLandHelpCenterJson(gameJson.optString(""));
            }

            // Without a control block every switch on the new SdkInfo keeps its default value.
            JSONObject controlJson = json.optJSONObject("control");
            if (controlJson != null) {

                // The share object goes to the ON_SPLASH_INIT plugin node. An exception there is
                // printed and does not stop the rest of the parsing.
                try {
                    JSONObject share = controlJson.optJSONObject("share");
                    PluginUtils.getInstance().invokePlugin(PluginNode.ON_SPLASH_INIT, share);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }

                JSONObject loginJson = controlJson.optJSONObject("login");
                if (loginJson != null) {
                    SwitchInfo forbiddenLogin;
                    // For login and pay the flag is true only when swStatus is exactly 0, and a
                    // missing swStatus defaults to -1, which gives false. For example, 0 gives
                    // SwitchInfo(true, ...) and 1 gives false.
                    if (loginJson.optInt("swStatus", -1) == 0) {
                        forbiddenLogin = new SwitchInfo(true, loginJson.optString(""));
                    } else {
                        forbiddenLogin = new SwitchInfo(false, loginJson.optString(""));
                    }
                    sdkInfo.setForbiddenLogin(forbiddenLogin);
                }

                JSONObject payJson = controlJson.optJSONObject("pay");
                if (payJson != null) {
                    SwitchInfo forbiddenPay;
                    if (payJson.optInt("swStatus", -1) == 0) {
                        forbiddenPay = new SwitchInfo(true, payJson.optString(""));
                    } else {
                        forbiddenPay = new SwitchInfo(false, payJson.optString(""));
                    }
                    sdkInfo.setForbiddenPay(forbiddenPay);
                }

                JSONObject fbSwitchJson = controlJson.optJSONObject("login_fb");
                if (fbSwitchJson != null) {
                    SwitchInfo switchLoginPrompt = null;
                    // login_fb and sw_login use the opposite rule: any non-zero swStatus gives
                    // true, and a missing value defaults to 0, which gives false.
                    if (fbSwitchJson.optInt("swStatus", 0) != 0) {
                        switchLoginPrompt = new SwitchInfo(true, fbSwitchJson.optString(""));
                    } else {
                        switchLoginPrompt = new SwitchInfo(false, fbSwitchJson.optString(""));
                    }
                    sdkInfo.setSwitchLoginPrompt(switchLoginPrompt);
                }

                JSONObject roleBindJson = controlJson.optJSONObject("sw_login");
                if (roleBindJson != null) {
                    SwitchInfo switchLogin = null;
                    Boolean switchLoginStatus;
                    if (roleBindJson.optInt("swStatus", 0) != 0) {
                        switchLoginStatus = Boolean.TRUE;
                        switchLogin = new SwitchInfo(switchLoginStatus, roleBindJson.optString(""));
                    } else {
                        switchLoginStatus = Boolean.FALSE;
                        switchLogin = new SwitchInfo(switchLoginStatus, roleBindJson.optString(""));
                    }
                    sdkInfo.setSwitchLogin(switchLogin);
                    // The sw_login status is also stored in RoleCache, so it outlives this SdkInfo
                    // object.
                    RoleCache.getInstance().setSwitchLogin(context, switchLoginStatus);
                }

                sdkInfo.setUploadAppInfo(controlJson.optInt("upload_pkg", 0) != 0);

                if (controlJson.optInt("check_order_status", 0) != 0) {
                    sdkInfo.setCheckPay(true);
                } else {
                    sdkInfo.setCheckPay(false);
                }
                // The clipboard switch needs sw_kf_role_bind to be exactly 1. A value of 2 gives
                // false, unlike the neighbouring fields that accept any non-zero value.
                boolean roleBind = controlJson.optInt("sw_kf_role_bind", 0) == 1;
                sdkInfo.setClipboardOpen(roleBind);

                sdkInfo.setGid(json.optInt(""));
                JSONObject customerSwitchJson = controlJson.optJSONObject("");
                if (customerSwitchJson != null) {
                    SwitchInfo switchInfo = null;
                    // The customer-service switch uses the non-zero-means-on rule, the same as
                    // login_fb.
                    if (customerSwitchJson.optInt("swStatus", 0) == 0) {
                        switchInfo = new SwitchInfo(false, customerSwitchJson.optString(""));
                    } else {
                        switchInfo = new SwitchInfo(true, customerSwitchJson.optString(""));
                    }
                    sdkInfo.setSwitchCustomerService(switchInfo);
                }

                if (controlJson.optInt("login_protocol", 0) != 0) {
                    sdkInfo.setSwitchLoginProtocol(true);
                } else {
                    sdkInfo.setSwitchLoginProtocol(false);
                }
            }

            // A missing notice block sets type -1, and a missing update block below does the same.
            // The pure-version init uses the same value.
            JSONObject noticeJson = json.optJSONObject("notice");
            if (noticeJson != null) {
                sdkInfo.setNoticeType(noticeJson.optInt("type"));
                sdkInfo.setNoticeMsg(noticeJson.optString("msg"));
                sdkInfo.setNoticeTitle(noticeJson.optString("title"));
            } else {
                sdkInfo.setNoticeType(-1);
            }

            JSONObject updateJson = json.optJSONObject("update");
            if (updateJson != null) {
                sdkInfo.setUpdateType(updateJson.optInt("type"));
                sdkInfo.setUpdateMsg(updateJson.optString("msg"));
                sdkInfo.setUpdateUrl(updateJson.optString("url"));
                // Only dtype exactly 1 sends the update through the browser.
                sdkInfo.setUpdateByBrowser(updateJson.optInt("dtype", 0) == 1);
                sdkInfo.setUpdateApkMd5(updateJson.optString(""));
            } else {
                sdkInfo.setUpdateType(-1);
            }

            // 设置初始化请求成功
            SdkContext.getInstance().setInitRequestSuccess(true);
            // 处理用户协议
            JSONObject newAgreementsJson = json.optJSONObject("newAgreements");
            // JSONObject.toString returns at least "{}", so an object that exists but is empty
            // still reaches applyAgreements.
            if (newAgreementsJson != null &&
                    !TextUtils.isEmpty(newAgreementsJson.toString())) {
                Log.d(TAG, "i...aPITAU");
                applyAgreements(context, newAgreementsJson);
            }
            // The info is stored before the listeners run, so a listener that reads SdkContext
            // already sees the new SdkInfo.
            SdkContext.getInstance().setSdkInfo(sdkInfo);
            HttpApi.this.notifyInitSuccess(sdkInfo);
        } else if (code == HttpApi.CODE_REFRESH_KEY) {
            Log.d(HttpApi.TAG, "");
            // The refresh is queued for cached data as well. Failure is reported only for a fresh
            // response, so a stale cache leaves the listeners waiting for the network result.
            refreshAesKey(context);
            if (!isCache) {
                HttpApi.this.notifyInitFailed(code, json.optString("msg"));
            }
        } else {
            // Failures in cached data notify no one and return false, so init moves on to the
            // asset file and then to the network request.
            if (!isCache) {
                String errorMsg = json.optString("msg");
                try {

                    // When an "error" object is present, its code and message replace the
                    // top-level ones. For example, top-level code 5 with error code 42 is reported
                    // as 42.
                    JSONObject errorObj = json.optJSONObject("error");
                    if (errorObj != null) {
                        errorMsg = errorObj.optString("");
                        code = errorObj.optInt("code");
                    }
                } catch (Exception e) {
                }
                HttpApi.this.notifyInitFailed(code, errorMsg);
            }
        }
        return success;
    }


    /**
     * Sets init state 1 first, then removes and answers each queued listener. Because the list is
     * copy-on-write, the loop walks a snapshot, so each listener present at the start gets one
     * callback, and one added during the loop waits for the next notify pass.
     */
    private void notifyInitSuccess(SdkInfo sdkInfo) {
        SdkContext.getInstance().setInitState(1);
        for (ISdkListener listener : this.initListeners) {
            this.initListeners.remove(listener);
            listener.onSuccess(sdkInfo);
        }
    }

    /**
     * The failure is recorded before the listeners run, so a listener that reads SdkContext sees
     * state 2 and the error, unless a success already set state 1.
     */
    private void notifyInitFailed(int code, String message) {
        recordInitFailure(code, message);
        for (ISdkListener listener : this.initListeners) {
            this.initListeners.remove(listener);
            listener.onFailed(code, message);
        }
    }

    private void recordInitFailure(int code, String message) {
        // Once init has succeeded, later failures neither lower the state nor record an error. For
        // example, a cache success followed by a network failure keeps state 1.
        if (SdkContext.getInstance().getInitState() == 1) {
            return;
        }
        SdkContext.getInstance().setInitState(2);
        SdkContext.getInstance().setInitError(code, message);
    }
}
