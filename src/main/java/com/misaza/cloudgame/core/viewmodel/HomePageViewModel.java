/*
 * Home-page ViewModel that fetches data through CloudApi and EldeTecWLCGManager and publishes the
 * results to the activity through ObservableData fields. loadSupportNodes fills the node list,
 * startQueue publishes queueResult or queueError, and requestDispatcher, which uses the node
 * selected in the game config, publishes dispatcherResult or errorCode. A successful Pay event
 * refreshes user abilities, and Logout opens the welcome activity. onActivityCreate registers for
 * both events, forwards creation to TorsaTo and sends tracking reports, while the other lifecycle
 * hooks forward to DialogStackManager and onActivityDestroy unregisters.
 */
package com.misaza.cloudgame.core.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.misaza.cloudgame.core.datasource.EldeTecWLCGManager;
import com.misaza.cloudgame.core.datasource.NoticeReadManager;
import com.misaza.cloudgame.core.entity.ActiveGoodsBean;
import com.misaza.cloudgame.core.entity.DispatcherObj;
import com.misaza.cloudgame.core.entity.ErrorCode30003Obj;
import com.misaza.cloudgame.core.entity.GameQueueResultBean;
import com.misaza.cloudgame.core.entity.Node_bean;
import com.misaza.cloudgame.core.entity.NoticeListInfo;
import com.misaza.cloudgame.core.entity.PaySuccessCallbackObj;
import com.misaza.cloudgame.core.entity.TimeGoodsBean;
import com.misaza.cloudgame.core.entity.UserAbilities;
import com.misaza.cloudgame.core.ui.activities.EldeTecAppWelcomeActivity;
import com.misaza.cloudgame.core.ui.base.DialogStackManager;
import com.eldetec.game.proguard.callback.Callback2;
import com.eldetec.game.proguard.callback.NodeListCallback;
import com.eldetec.game.proguard.cloud.CloudApi;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventListener2;
import com.eldetec.game.proguard.event.EventType;
import com.eldetec.game.proguard.ui.GameConfig;
import com.eldetec.game.proguard.ui.LoadingManager;
import com.eldetec.game.proguard.model.ErrorInfo;
import com.eldetec.game.proguard.observable.ObservableData;
import com.eldetec.game.proguard.tracking.BdcReporter;
import com.eldetec.game.proguard.tracking.EventTracker;
import com.torsato.TorsaTo;
import com.obrevo.queue.api.WLCGResultCallback;
import com.obrevo.utils.WLCGGsonUtils;
import com.eldanex.gamesdk.WLCGConfig;

import java.util.List;

public class HomePageViewModel extends BaseViewModel implements EventListener2 {
    public Activity activity;
    public ObservableData<List<Node_bean>> supportNodes; // 首页可供选择的节点列表
    /**
     * Set when a successful queue result parses; failures go to queueError instead.
     */
    public ObservableData<GameQueueResultBean> queueResult;
    /**
     * Holds null when the dispatcher call returned neither data nor an error.
     */
    public ObservableData<DispatcherObj> dispatcherResult;

    /**
     * Code and message of a queue failure; -1 marks failures found locally, an empty token or an
     * unparsable result, while other codes come from the queue callback.
     */
    public ObservableData<Pair<Integer, String>> queueError;

    /**
     * Starts as true; applyAbilities flips it on each refresh after a payment.
     */
    public ObservableData<Boolean> loading;
    public ObservableData<UserAbilities> userAbilities; // 用户游戏相关信息
    /**
     * Error half of the dispatcher result, set only when no DispatcherObj came back.
     */
    public ObservableData<ErrorCode30003Obj> errorCode;

    public ObservableData<Boolean> exitFlag;
    public ObservableData<Boolean> restartFlag;

    // 公告
    public ObservableData<Boolean> noticeUnread;

    /**
     * Every holder starts empty except loading, which starts at true.
     */
    public HomePageViewModel() {
        supportNodes = new ObservableData<>();
        queueResult = new ObservableData<>();
        dispatcherResult = new ObservableData<>();
        queueError = new ObservableData<>();
        loading = new ObservableData<>(true);
        userAbilities = new ObservableData<>();
        errorCode = new ObservableData<>();
        exitFlag = new ObservableData<>();
        restartFlag = new ObservableData<>();

        noticeUnread = new ObservableData<>();
    }

    private void applyAbilities(UserAbilities userAbilities) {
        if (userAbilities != null) {
            EldeTecSDKManager.getInstance().setUserAbilities(userAbilities);
        }
        // Sets loading to the opposite of its current value, read from the wrapped LiveData, with
        // null treated like true. Example: true becomes false, then a second payment turns it back
        // to true.
        loading.setValue(Boolean.FALSE.equals(loading.getLiveData().getValue()));
    }

    /**
     * The unused varargs let this method match Callback2's complete(T, String...) so it can be
     * passed as a method reference; the work is posted to the UI thread.
     */
    private void applyAbilitiesAsync(UserAbilities userAbilities, String... ignored) {
        DeviceUtils.runOnUiThread2(() -> applyAbilities(userAbilities));
    }

    /**
     * Unlike applyAbilities, this publishes to userAbilities; a null result publishes null and
     * leaves the value stored in EldeTecSDKManager unchanged.
     */
    private void storeAbilities(UserAbilities userAbilities, String... ignored) {
        if (userAbilities != null) {
            EldeTecSDKManager.getInstance().setUserAbilities(userAbilities);
            this.userAbilities.setValue(userAbilities);
        } else {
            this.userAbilities.setValue(null);
        }
    }

    public void loadSupportNodes() {
        // The loading animation is dismissed in both callbacks, and an error publishes null
        // instead of a list.
        LoadingManager.getInstance().showLoadingAnimAsync();
        EldeTecWLCGManager.getInstance().getWLCGSupportNodes(new NodeListCallback() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                LoadingManager.getInstance().dismissLoadingAnimAsync();
                supportNodes.setValue(null);
            }

            @Override
            public void onSuccess(List<Node_bean> list) {
                LoadingManager.getInstance().dismissLoadingAnimAsync();
                supportNodes.setValue(list);
            }
        });
    }

    /**
     * Stores the result in EldeTecSDKManager only, with no observable update; null results are
     * passed on as they are.
     */
    public void loadActiveGoods() {
        CloudApi.requestActiveGoods(new Callback2<List<ActiveGoodsBean>>() {
            @Override
            public void complete(List<ActiveGoodsBean> params, String... objs) {
                EldeTecSDKManager.getInstance().setActProducts(params);
            }
        });
    }

    /**
     * Same pattern as loadActiveGoods, applied to the time products.
     */
    public void loadTimeGoods() {
        CloudApi.requestTimeGoods(new Callback2<List<TimeGoodsBean>>() {
            @Override
            public void complete(List<TimeGoodsBean> params, String... objs) {
                EldeTecSDKManager.getInstance().setTimeProducts(params);
            }
        });
    }

    @Override
    public void onEvent(EventType type, Object data) {
        if (type == EventType.Pay) {  // 支付回调
            LogUtil.debug("HomePageViewModel Pay Notify ..");
            // Only a successful payment triggers a refresh; the cancel and failure strings are
            // ignored here.
            if (data instanceof PaySuccessCallbackObj) {
                LogUtil.debug("支付成功回调信息：" + data);
                CloudApi.requestUserAbilities(this::applyAbilitiesAsync);
            }
        } else if (type == EventType.Logout) {
            Activity ctx = activity;
            if (ctx == null) ctx = DeviceUtils.getTopActivity();
            // Same mapping as in GameViewModel: non-null data launches with 2, and null launches
            // with 1.
            if (data != null) {
                LogUtil.debug("主页收到切换账号回调");
                EldeTecAppWelcomeActivity.launchWithAction(ctx, 2);
            } else {
                LogUtil.debug("主页收到账号登出回调");
                EldeTecAppWelcomeActivity.launchWithAction(ctx, 1);
            }
        }
    }

    @Override
    public void onActivityCreate(Activity activity) {
        LogUtil.debug("HomePageViewModel#onActivityCreate.");
        this.activity = activity;
        // Only creation is forwarded to TorsaTo here. The other hooks in this class reach
        // DialogStackManager alone.
        TorsaTo.getInstance().onCreate(activity);
        // Pairs with the unregister call in onActivityDestroy.
        EventBus.getInstance().register(this, EventType.Pay, EventType.Logout);
        // Entry into the home page is tracked and the SDK login is reported each time the activity
        // is created.
        EventTracker.trackEventName(activity, "cloud_enter_homepage", "enter_home_page_activity");
        BdcReporter.getInstance().uploadSdkLogin();
    }

    @Override
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult2(activity, requestCode, resultCode, data);
        DialogStackManager.dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged2(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged2(activity, newConfig);
        DialogStackManager.dispatchConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        DialogStackManager.clearStackIfPresent(activity);
        EventBus.getInstance().unregister(this);
    }


    @Override
    public void onNewIntent2(Activity activity, Intent intent) {
        super.onNewIntent2(activity, intent);
        DialogStackManager.dispatchNewIntent(activity, intent);
    }

    @Override
    public void onPause2(Activity activity) {
        super.onPause2(activity);
        DialogStackManager.dispatchPauseAndReset(activity);
    }

    @Override
    public void onRequestPermissionsResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult2(activity, requestCode, permissions, grantResults);
        DialogStackManager.dispatchRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }


    @Override
    public void onResume2(Activity activity) {
        super.onResume2(activity);
        DialogStackManager.dispatchResume(activity);
    }

    public void exitQueue() {
        LogUtil.debug("user exit queue.");
        EldeTecWLCGManager.getInstance().exitCurrentQueue();
    }

    public void refreshUserInfo() {
        // The abilities and notice requests are independent, and this code imposes no order
        // between their callbacks.
        CloudApi.requestUserAbilities(this::storeAbilities);
        CloudApi.requestNoticeList(new Callback2<NoticeListInfo>() {
            @Override
            public void complete(NoticeListInfo params, String... objs) {
                // The notice info is stored even when null; unread is true only when getRead() is
                // 0, and a null result counts as read.
                NoticeReadManager.getInstance().setNoticeListInfo(params);
                if (params != null) {
                    noticeUnread.setValue(params.getRead() == 0);
                } else {
                    noticeUnread.setValue(Boolean.FALSE);
                }
            }
        });
    }

    public void startQueue(String token) {
        // A null or empty token publishes -1 with a message and never starts the queue request.
        if (TextUtils.isEmpty(token)) {  // token获取到空值
            queueError.setValue(new Pair<>(-1, "异常流程，请退出账号重新登录。"));
            return;
        }
        // Quick queue gives 2 and a normal queue gives 1; tracking sends one less, so a quick
        // queue is logged as line_type 1 and a normal one as 0.
        int queueTypeInt = (EldeTecWLCGManager.getInstance().isUseQuickQueue()) ? 2 : 1;
        // 埋点
        EventTracker.trackEventName(DeviceUtils.getAppContext(), "cloud_enter_queue", "line_type", (queueTypeInt - 1));
        // 开始排队
        EldeTecWLCGManager.getInstance().startCheckUserQueueInfo(token, new WLCGResultCallback() {
            @Override
            public void onFailed(int code, @NonNull String errMsg) {
                LogUtil.error("排队报错 code:" + code + ";msg:" + errMsg);
                queueError.setValue(new Pair<>(code, errMsg));
            }

            @Override
            public void onSuccess(@NonNull String result) {
                LogUtil.debug("排队成功 result:" + result);
                //解析排队信息
                try {
                    // A result that fails to parse becomes a -1 queue error rather than an
                    // exception.
                    GameQueueResultBean gameQueueResultBean = WLCGGsonUtils.parseObject(result, GameQueueResultBean.class);
                    queueResult.setValue(gameQueueResultBean);
                } catch (Throwable t) {
                    LogUtil.error("将排队结果解析成对象错误");
                    queueError.setValue(new Pair<>(-1, "服务器异常，请联系开发人员处理。"));
                }
            }
        });
    }

    public void requestDispatcher(int queueType) {
        // 进入云游戏之前，固定重置该标记
        EldeTecSDKManager.getInstance().setSessionRestart(false);
        // A queueType of 2 turns quick queue on, and any other value turns it off.
        EldeTecWLCGManager.getInstance().setUseQuickQueue(queueType == 2);

        LoadingManager.getInstance().showLoadingAnimAsync();
        GameConfig gameConfig = EldeTecWLCGManager.getInstance().getGameConfig();
        LogUtil.debug("HomePageViewModel#startGetGameDispatcherString mediaCodecType:" + WLCGConfig.getMediaCodecType());

        String deviceResolutionString = DeviceUtils.getScreenSizeString(DeviceUtils.getAppContext());
        LogUtil.debug("current deviceResolutionString:" + deviceResolutionString);
        Integer fps = SpUtil.getFps().getValue();
        int wlTestEnv = SpUtil.isUseWlTestEnv() ? 1 : 0;
        // Requires a selected node in the game config, because getNodeId is called on it directly;
        // fps and bitrate come from SpUtil and are sent as strings, and wlTestEnv is 1 or 0.
        CloudApi.requestDispatcher("-cloudgame", WLCGConfig.getBizData(), gameConfig.getSelectedNode().getNodeId(), deviceResolutionString,
                String.valueOf(WLCGConfig.getMediaCodecType()), "" + SpUtil.getBitrate().getValue(), String.valueOf(fps),
                String.valueOf(queueType), wlTestEnv, new Callback2<Pair<ErrorCode30003Obj, DispatcherObj>>() {
                    @Override
                    public void complete(Pair<ErrorCode30003Obj, DispatcherObj> resultObj, String... strings) {
                        LogUtil.debug("---complete-------");
                        LoadingManager.getInstance().dismissLoadingAnimAsync();
                        // The animation is dismissed on the callback's thread, while reading the
                        // result and setting the observables is posted to the UI thread.
                        DeviceUtils.runOnUiThread2(() -> handleDispatcherResult(resultObj));
                    }

                    private void handleDispatcherResult(Pair<ErrorCode30003Obj, DispatcherObj> resultObj) {
                        LogUtil.debug("收到DispatcherObj 回调");
                        // Three cases: if both halves are null, a null dispatcherResult is
                        // published; a DispatcherObj wins even if an error is also present, and
                        // session restart is set when getResume() is 1; otherwise only the error
                        // goes to errorCode. resultObj itself must be non-null.
                        ErrorCode30003Obj err = resultObj.first;
                        DispatcherObj dispatcherObj = resultObj.second;
                        // 异常(有错误但又错误数据为空时)
                        if (err == null && dispatcherObj == null) {
                            dispatcherResult.setValue(null);
                        } else if (dispatcherObj != null) {
                            EldeTecSDKManager.getInstance().setSessionRestart(dispatcherObj.getResume() == 1);
                            dispatcherResult.setValue(dispatcherObj);
                        } else {
                            errorCode.setValue(err);
                        }
                    }
                });
    }
}
