/*
 * Wraps the cloud-gaming SDK's static WLCGConfig calls and its queue API in one lazily created
 * singleton, so callers drive streaming, queuing, node lookup and quality settings through a
 * single object. Setup runs through initWLCGWithApplication, which stores the GameConfig that
 * getGameConfig later returns. tryStartGameWithEntity then starts the stream from the dispatcher
 * string saved in SpUtil. startGameSuccess completes the start by keeping the screen on,
 * re-applying the saved bitrate range and, unless the session is a restart, sending init and login
 * messages to the game. Binary messages from the game come back through handleReceivedGameData,
 * which routes role reports, payments, keyboard requests and browser requests to their handlers.
 * The inGamingScene, useQuickQueue and gameOwnerPayment flags are plain fields that these paths
 * set and read.
 */
package com.misaza.cloudgame.core.datasource;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.misaza.cloudgame.core.datasource.message.BaseMessage;
import com.misaza.cloudgame.core.datasource.message.GamePayParam;
import com.misaza.cloudgame.core.datasource.message.KeyboardData;
import com.misaza.cloudgame.core.datasource.message.MessageType;
import com.misaza.cloudgame.core.datasource.message.OpenBrowserData;
import com.misaza.cloudgame.core.datasource.message.RemoteMessageHandler;
import com.misaza.cloudgame.core.datasource.message.RoleData;
import com.misaza.cloudgame.core.entity.Node_bean;
import com.misaza.cloudgame.core.entity.PaymentObj;
import com.eldetec.game.proguard.tracking.BdcReporter;
import com.eldetec.game.proguard.callback.GameStartOptions;
import com.eldetec.game.proguard.callback.NodeListCallback;
import com.eldetec.game.proguard.ui.DialogLauncher;
import com.eldetec.game.proguard.model.ErrorInfo;
import com.eldetec.game.proguard.model.FrameRate;
import com.eldetec.game.proguard.model.BitRate;
import com.eldetec.game.proguard.model.Definition;
import com.eldetec.game.proguard.ui.GameConfig;
import com.eldetec.game.proguard.ui.LoadingManager;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.listener.IBrowserCallback;
import com.obrevo.queue.WLCGGameQueueConfig;
import com.obrevo.queue.api.WLCGResultCallback;
import com.obrevo.utils.WLCGGsonUtils;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.WLCGConfig;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EldeTecWLCGManager {

    /**
     * Set to true after each payment request is handed to TorsaTo in openUSDKPayment; nothing in
     * this class sets it back to false.
     */
    private boolean gameOwnerPayment;

    /**
     * Reused across start attempts: created on the first tryStartGameWithEntity call and refilled
     * with the current dispatcher string each time.
     */
    private StartGameEntity startGameEntity;

    /**
     * True from startGameSuccess until exitGame.
     */
    private boolean inGamingScene;

    private boolean useQuickQueue;

    private EldeTecWLCGManager() {
    }

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile EldeTecWLCGManager INSTANCE;

    public static EldeTecWLCGManager getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two racing threads from each creating one.
        if (INSTANCE == null) {
            synchronized (EldeTecWLCGManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EldeTecWLCGManager();
                }
            }
        }
        return INSTANCE;
    }


    public boolean isGameOwnerPayment() {
        return gameOwnerPayment;
    }

    public void setGameOwnerPayment(boolean gameOwnerPayment) {
        this.gameOwnerPayment = gameOwnerPayment;
    }

    /**
     * Same call as keepAliveForGame; both names forward to WLCGConfig.keepAliveForGame.
     */
    public void KeepGameAlive() {
        WLCGConfig.keepAliveForGame();
    }

    public void keepAliveForGame() {
        WLCGConfig.keepAliveForGame();
    }

    /**
     * 游戏接收推流分辨率
     */
    public void updateGameResolution(int width, int height) {
        WLCGConfig.setGameResolution(width, height);
    }

    /**
     * 开启/关闭自动重连
     *
     * @param open 是否打开
     */
    public void openAutoReconnectServer(boolean open) {
        WLCGConfig.openAutoReconnectServer(open);
    }

    public void exitCurrentQueue() {
        // No callback is passed, so the caller is not told how the cancel turns out.
        WLCGGameQueueConfig.INSTANCE.cancelQueue(null);
    }

    /**
     * 开始排队流程
     *
     * @param msg      排队数据
     * @param callback 排队结果回调
     */
    public void startCheckUserQueueInfo(String msg, WLCGResultCallback callback) {
        LogUtil.debug("startCheckUserQueueInfo: +" + msg);
        WLCGGameQueueConfig.INSTANCE.checkDispatchInfo(msg, callback);
    }

    /**
     * 退出游戏
     */
    public void exitGame(Activity activity) {
        // Clears the keep-screen-on flag set in startGameSuccess and drops the in-game flag before
        // the SDK session ends.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setInGamingScene(false);
        WLCGConfig.exitGame();
    }

    /**
     * 游戏恢复
     */
    public void onGameResume(Activity activity) {
        WLCGConfig.onResume();
    }

    /**
     * 游戏暂停
     */
    public void onGamePause(Activity activity) {
        WLCGConfig.onPause();
    }

    public void setInGamingScene(boolean inGamingScene) {
        this.inGamingScene = inGamingScene;
    }

    public boolean isInGamingScene() {
        return inGamingScene;
    }

    public boolean isUseQuickQueue() {
        return useQuickQueue;
    }

    public void setUseQuickQueue(boolean useQuickQueue) {
        this.useQuickQueue = useQuickQueue;
    }

    /**
     * 处理游戏发送的二进制数据
     */
    public void handleReceivedGameData(byte[] bytes) {
        // A null result means no usable message, and nothing further happens.
        BaseMessage message = RemoteMessageHandler.handleReceivedData(bytes);
        if (message != null) {
            LogUtil.debug("收到游戏发送的信息:" + message);
            //处理角色数据
            if (TextUtils.equals(message.getType(), MessageType.ROLE_REPORT.getEvent())) {
                RoleData roleData = (RoleData) message.getData();
                LogUtil.debug("角色数据信息:" + roleData);
                EldeTecSDKManager.getInstance().setRoleData(roleData);
            } else if (TextUtils.equals(message.getType(), MessageType.PAY.getEvent())) { //处理支付
                GamePayParam gamePayParam = (GamePayParam) message.getData();
                LogUtil.debug("支付数据信息:" + gamePayParam);
                openUSDKPayment(gamePayParam);
            } else if (TextUtils.equals(message.getType(), MessageType.KEYBOARD_INPUT.getEvent())) { //处理键盘输入事件
                KeyboardData keyboardData = (KeyboardData) message.getData();
                // Only keyboard type "0" opens the text input dialog on the top activity; other
                // types are ignored.
                if (TextUtils.equals(keyboardData.getType(), "0")) {
                    DialogLauncher.getInstance().showInputText(DeviceUtils.getTopActivity(), keyboardData.getText());
                }
            } else if (TextUtils.equals(message.getType(), MessageType.OPEN_BROWSER.getEvent())) { //打开浏览器
                OpenBrowserData openBrowserData = (OpenBrowserData) message.getData();
                LogUtil.debug("打开浏览器数据:" + openBrowserData);
                // Type "0" opens inside the TorsaTo SDK: the openID browser is preferred, and the
                // URL is used only when openID is empty. Type "1" hands the URL to
                // DeviceUtils.openBrowser. Under type "0" with both openID and URL empty, nothing
                // opens.
                if (TextUtils.equals(openBrowserData.getType(), "0")) {
                    if (!TextUtils.isEmpty(openBrowserData.getOpenID())) {
                        //uSDK打开内置游戏浏览器
                        TorsaTo.getInstance().openBrowser(DeviceUtils.getTopActivity(), openBrowserData.getOpenID(),
                                new IBrowserCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        LogUtil.debug("打开内置浏览器成功");
                                    }

                                    @Override
                                    public void onFailed(String s, String s1) {
                                        LogUtil.debug("打开内置浏览器失败 s:" + s + ";s1:" + s1);
                                    }
                                });
                    } else if (!TextUtils.isEmpty(openBrowserData.getUrl())) {
                        TorsaTo.getInstance().openUrl(DeviceUtils.getTopActivity(), openBrowserData.getUrl());
                    }
                } else if (TextUtils.equals(openBrowserData.getType(), "1")) {
                    DeviceUtils.openBrowser(openBrowserData.getUrl());
                }
            }
        }
    }

    /**
     * 发送客户端数据到游戏
     */

    public void sendByteMsgToGame(byte[] bytes) {
        // bytes must be non-null, and its full length is sent.
        WLCGConfig.sendDataToGame(bytes, bytes.length);
    }

    public void sendStringMsgToGame(String msg) {
        // A null message is sent as an empty string rather than skipped.
        if (msg == null) {
            msg = "";
        }
        LogUtil.debug("sendStringMsgToGame#msg is :" + msg);
        WLCGConfig.sendMSGToGame(msg);
    }

    public void sendStringMsgToClipboard(String msg) {
        LogUtil.debug("发送字符串到剪切板:" + msg);
        // Null or empty strings are logged but never sent to the clipboard.
        if (!TextUtils.isEmpty(msg)) {
            WLCGConfig.sendStrToClipboard(msg);
        }
    }

    /**
     * 重新连接服务器
     */
    public void reconnect() {
        WLCGConfig.reconnectServer();
    }

    public void startGameSuccess(Activity activity) {
        // Keeps the screen on for the whole session; exitGame clears the flag again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setInGamingScene(true);
        // Re-applies the bitrate range saved by an earlier setTargetBitLevel, which also writes
        // the same range back to SpUtil.
        setTargetBitLevel(SpUtil.getBitrateRange());
        WLCGConfig.autoBitrateAdjust(2000);
        setGameScreenAdaptation();
        getBitrateConfig();
        // A restarted session skips both messages. A fresh start sends the init message first and
        // the login message second.
        if (!EldeTecSDKManager.getInstance().isSessionRestart()) {
            byte[] bytes = RemoteMessageHandler.getInitMessageToGame();
            sendByteMsgToGame(bytes);
            byte[] bytes1 = RemoteMessageHandler.getLoginMessageToGame();
            sendByteMsgToGame(bytes1);
        }
    }

    public void tryStartGameWithEntity(FrameLayout parentView) {
        String dispatcherStr = SpUtil.getDispatcherString();
        // Without a saved dispatcher string the start is dropped silently: no loading view is
        // shown and the SDK is not called.
        if (TextUtils.isEmpty(dispatcherStr)) return;
        if (startGameEntity == null) {
            startGameEntity = new StartGameEntity();
        }
        startGameEntity.setSdkMsg(dispatcherStr);
        startGameEntity.setControlClient(false);
        startGameEntity.setOpenChannelEncrypt(true);
        // The loading animation is shown just before the SDK start call; this method never hides
        // it.
        LoadingManager.getInstance().showLottieLoadingAsync();
        WLCGConfig.startGame(DeviceUtils.getTopActivity(), parentView, startGameEntity, GameStartOptions.create());
    }

    /**
     * Holds the caller's listener for the shared mNodeListCallback. A second getWLCGSupportNodes
     * call made before the first result arrives replaces it, so both results go to the newer
     * listener.
     */
    private NodeListCallback getNodeListListener;

    /***
     * 获取节点
     * @param listener 节点结果回调
     */
    public void getWLCGSupportNodes(NodeListCallback listener) {
        this.getNodeListListener = listener;
        // The saved optimal-node preference chooses a single-node request over the full list;
        // mNodeListCallback parses the reply in both cases.
        if (SpUtil.isOptimalNode()) {
            WLCGConfig.getNode(mNodeListCallback);
        } else {
            WLCGConfig.getNodeList(mNodeListCallback);
        }
    }

    /***
     * 获取码率配置
     */
    public void getBitrateConfig() {
        // The result is only logged; nothing here stores the configuration.
        WLCGConfig.getBitrateConfig(new ResultCallBackListener() {
            @Override
            public void success(String result) {
                LogUtil.debug("获取码率配置数据成功:" + result);
            }

            @Override
            public void error(int code, String msg) {
                LogUtil.error("获取码率配置数据失败 code:" + code + ";msg:" + msg);
            }
        });
    }

    /**
     * Turns the SDK's node reply into a list for getNodeListListener. Empty text, invalid JSON or
     * an SDK error each end in onError(ErrorInfo.IGNORE); otherwise onSuccess receives the parsed
     * nodes.
     */
    private final ResultCallBackListener mNodeListCallback = new ResultCallBackListener() {
        @Override
        public void success(String text) {
            if (TextUtils.isEmpty(text)) {
                LogUtil.error("ResultCallBackListener#success empty data.");
                getNodeListListener.onError(ErrorInfo.IGNORE);
                return;
            }
            LogUtil.debug("startGetNodeList#success text:" + text);
            JSONObject json = null;
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                // 解析失败时 json 保持为 null，由下方处理
            }
            if (json == null) {
                LogUtil.error("startGetNodeList#json解析测速结果失败");
                getNodeListListener.onError(ErrorInfo.IGNORE);
                return;
            }
            List<Node_bean> array = null;
            // The nodes sit under the nodeResult key as JSON text; a missing key gives an empty
            // string.
            String p3aIp = json.optString("nodeResult");
            try {
                // If parsing as an array throws, the catch block parses the same text as one node
                // object and wraps it in a one-element list.
                array = WLCGGsonUtils.parseArray(p3aIp, Node_bean.class);
            } catch (Throwable t) {
                // 不是数组时按单个节点解析
                array = new ArrayList<>();
                array.add(WLCGGsonUtils.parseObject(p3aIp, Node_bean.class));
            } finally {
                // Lists of two or more are sorted by ascending ping, so pings 80, 20, 45 become
                // 20, 45, 80. Because this runs in finally, onSuccess follows either parse path.
                if (array != null && !array.isEmpty() && array.size() > 1) {
                    Collections.sort(array, new Comparator<Node_bean>() {
                        @Override
                        public int compare(Node_bean o1, Node_bean o2) {
                            return o1.getPingResult() - o2.getPingResult();
                        }
                    });
                }
                getNodeListListener.onSuccess(array);
            }
        }

        @Override
        public void error(int code, String msg) {
            // Every SDK error code reaches the listener as ErrorInfo.IGNORE; the code itself is
            // only logged.
            LogUtil.error("error: 没有配置测速， code=" + code);
            getNodeListListener.onError(ErrorInfo.IGNORE);
        }
    };

    /**
     * 开启游戏画面自适应
     * */
    public void setGameScreenAdaptation() {
        WLCGConfig.setGameScreenAdaptation(true);
    }

    public GameConfig getGameConfig() {
        return mGameConfig;
    }

    /**
     * Null until initWLCGWithApplication runs.
     */
    private GameConfig mGameConfig;

    public void initWLCGWithApplication(Application application, GameConfig config) {
        LogUtil.debug("EldeTecWLCGManager#onApplicationCreate config:" + config);
        // config must be non-null, because its host URL, tenant key and parameter feed
        // WLCGConfig.init below.
        mGameConfig = config;
        WLCGConfig.openDebug(true, Log.VERBOSE);
        WLCGConfig.init(config.getHostUrl(), application, config.getTenantKey(), config.getParameter(), new WLPluginInstallListener() {
            @Override
            public void installPluginResult(WLPluginInstallResult wlPluginInstallResult) {
                // Screen adaptation is turned on whenever the plugin install reports a result,
                // whatever that result is; startGameSuccess turns it on again.
                WLCGConfig.setGameScreenAdaptation(true);
            }
        });
        WLCGConfig.openSensor(true);
        LogUtil.debug("WLCG SDK Info 更新sdk版本名:" + WLCGConfig.getSDKVersion()
                + ";蔚领热更新sdk版本号:" + WLCGConfig.getSDKVersionCode()
                + ";蔚领GAME插件sdk版本名:" + WLCGConfig.getGamePluginSDKVersion()
                + ";蔚领插件sdk版本号:" + WLCGConfig.getGamePluginSDKVersionCode()
        );
    }

    /***
     * 设置目标码率
     * @param level 码率档位
     */
    public void setTargetBitLevel(Definition level) {
        // 设置码率范围
        WLCGConfig.setBitrateRange(level.getMin(), level.getMax());
        // Saved so that startGameSuccess can re-apply the same range at the next session start.
        SpUtil.setBitrateRange(level);
    }

    /***
     * 设置目标帧率
     * @param fpsLevel 帧率档位
     */
    public void setTargetFps(FrameRate fpsLevel) {
        WLCGConfig.setFps(fpsLevel.getValue());
        // The frame rate is also saved to SpUtil, whereas setGameBitRate saves nothing.
        SpUtil.setFps(fpsLevel);
    }

    /***
     * 设置主动调整的码率大小
     * @param bitrate 码率档位
     */
    public void setGameBitRate(BitRate bitrate) {
        WLCGConfig.setBitrate(bitrate.getValue());
    }

    /**
     * Builds a TorsaTo order from the game's pay message, starts payment, then reports the order.
     */
    private void openUSDKPayment(GamePayParam payParam) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderId(payParam.getCpOrder());
        orderInfo.setGoodsId(payParam.getGoodsId());
        // The CP order number fills both the CP order ID and the SDK order ID.
        orderInfo.setSdkOrderId(payParam.getCpOrder());
        orderInfo.setCallbackUrl(payParam.getCallbackUrl());
        // 支付币种：人民币
        orderInfo.setCurrency("CNY");
        RoleInfo roleInfo = new RoleInfo();
        // 角色ID
        roleInfo.setRoleId(payParam.getRoleId());
        // 角色名称
        roleInfo.setRoleName(payParam.getRoleName());
        // 服务器ID
        roleInfo.setServerId(payParam.getServerId());
        // 服务器名称
        roleInfo.setServerName(payParam.getServerName());
        // The goods ID is reported before pay is called; the charge record below is built and
        // uploaded after the pay call returns.
        BdcReporter.getInstance().uploadExtraParams(payParam.getGoodsId());
        TorsaTo.getInstance().pay(DeviceUtils.getTopActivity(), orderInfo, roleInfo);
        /**上报生成订单的数据*/
        PaymentObj paymentObj = new PaymentObj();
        paymentObj.setProductName("");
        paymentObj.setType(1);
        paymentObj.setProductId(payParam.getGoodsId());
        paymentObj.setOrderId(payParam.getCpOrder());
        paymentObj.setServerId(payParam.getServerId());
        BdcReporter.getInstance().uploadCharge(paymentObj);
        // The flag is set here whatever the pay call does.
        setGameOwnerPayment(true);
    }
}
