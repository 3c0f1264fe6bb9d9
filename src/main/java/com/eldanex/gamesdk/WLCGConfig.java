/*
 * Static entry points for the cloud game SDK, all routed through the CloudGameService singleton.
 * When isReady reports the plugin usable, each call goes straight to the plugin-side game object,
 * wlcgGame. When it does not, configuration and node-query calls are wrapped in task objects and
 * queued on pluginController for later replay, and some of them also register their listener with
 * offerResultListener under a string key. Live input, streaming data and many setters are simply
 * dropped instead. A further group passes a GenericMethodEnum and a string payload to
 * runGenericMethod, and lifecycle calls also notify crashManager and the optional PluginBaseApi
 * service.
 */
package com.eldanex.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.eldetec.game.proguard.listener.ForwardingGameListener;
import com.eldetec.game.proguard.listener.ResultCallbackForwarder;
import com.eldetec.game.proguard.crash.CrashPlugin;
import com.eldetec.game.proguard.crash.GamePluginManager;
import com.eldetec.game.proguard.updater.PluginBaseApi;
import com.eldetec.game.proguard.update2.AppInfoProvider;
import com.eldetec.game.proguard.update2.UpdateProtocol;
import com.eldetec.game.proguard.protocol.GameParamsProtocol;
import com.eldetec.game.proguard.cloudgame.CheckHevcPerformanceTask;
import com.eldetec.game.proguard.cloudgame.GetNodeListTask;
import com.eldetec.game.proguard.cloudgame.GetNodeListTask2;
import com.eldetec.game.proguard.cloudgame.GetOptimalNodeByGameIdTask;
import com.eldetec.game.proguard.cloudgame.GetOptimalNodeTask;
import com.eldetec.game.proguard.cloudgame.GetOptimalNodeWithSpeedTask;
import com.eldetec.game.proguard.cloudgame.OpenAutoReconnectTask;
import com.eldetec.game.proguard.cloudgame.OpenAutoReconnectWithParamsTask;
import com.eldetec.game.proguard.cloudgame.OpenDebugTask;
import com.eldetec.game.proguard.cloudgame.OpenSensorTask;
import com.eldetec.game.proguard.cloudgame.OpenTouchTask;
import com.eldetec.game.proguard.cloudgame.OpenVerificationTask;
import com.eldetec.game.proguard.cloudgame.ReportMediaCodecTypeTask;
import com.eldetec.game.proguard.cloudgame.SendCameraStreamTask;
import com.eldetec.game.proguard.cloudgame.SetAVLagThresholdTask;
import com.eldetec.game.proguard.cloudgame.SetBitrateRangeTask;
import com.eldetec.game.proguard.cloudgame.SetCameraEncodeConfigTask;
import com.eldetec.game.proguard.cloudgame.SetCursorModeTask;
import com.eldetec.game.proguard.cloudgame.SetDeviceTypeTask;
import com.eldetec.game.proguard.cloudgame.SetDownloadWithPlayTask;
import com.eldetec.game.proguard.cloudgame.SetMicroterminalInfoTask;
import com.eldetec.game.proguard.cloudgame.SetOAIDTask;
import com.eldetec.game.proguard.cloudgame.SetReceiveDateTimeTask;
import com.eldetec.game.proguard.cloudgame.SetUATask;
import com.eldetec.game.proguard.cloudgame.SetWeChatFunCallbackTask;
import com.eldetec.game.proguard.cloudgame.StartGameTask;
import com.eldetec.game.proguard.cloudgame.UploadFileTask;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.UploadCallback;
import com.obrevo.solid.entity.DeviceModeEntity;
import com.obrevo.solid.entity.DeviceWhiteEntity;
import com.obrevo.solid.entity._enum.CMDEnum;
import com.obrevo.solid.entity._enum.CodecTypeEnum;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGDeviceUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.IGetNode;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 启动必须先 init，否则会导致无法使用
 */
public class WLCGConfig {

    static {
        // Runs once when the class is first loaded, so the plugin log tag is built before any
        // static entry point executes.
        WLCGTAGUtils.INSTANCE.buildPluginLogTAG("WLCGConfig");
    }

    /**
     * 云游戏SDK初始化
     * @param appKey 应用key
     * @param platformGameId 平台游戏ID
     * @param code 授权码
     */
    public static void init(String appKey, Application application, String platformGameId, String code, WLPluginInstallListener pluginListener) {
        // Passes every argument unchanged to the singleton's init3. startGame reports an error
        // while instance.application is still null.
        CloudGameService.getInstance().init3(appKey, application, platformGameId, code, pluginListener);
    }

    /**
     * Starts a session in three stages. First it decodes the authorization data in sdkMsg and
     * stores the reporting URLs and game parameters. Then it starts the game now or queues the
     * start. Finally it tells the crash manager and the base plugin API. If any required argument
     * is missing, nothing is started and the missing arguments are reported to the listener
     * instead.
     */
    public static void startGame(Activity activity, FrameLayout frameLayout, StartGameEntity startGameEntity,  WLCGListener wlcgListener){
        CloudGameService instance = CloudGameService.getInstance();
        // All six conditions must hold. This check reads getSdkMsg(), while the error branch below
        // reads the sdkMsg field directly.
        if (instance.application != null && activity != null && frameLayout != null && startGameEntity != null
                && startGameEntity.getSdkMsg() != null && wlcgListener != null) {
            // 解析授权数据，设置上报地址并保存用户信息
            try {
                // sdkMsg must be a JSON object with an "auth" string, which is AES-decrypted and
                // turned into a key/value map. Bad JSON, a missing key or a failed decryption is
                // caught below and only printed. Startup then continues without updated URLs or
                // saved game parameters.
                String sdkMsg = startGameEntity.getSdkMsg();
                Map<String, String> dataToMap = WLCGCommonUtils.getDataToMap(WLCGSignUtils.decryptByAES(new JSONObject(sdkMsg)
                        .getString("auth"), null, 2, 0));
                // When the "l" entry is present and non-empty, it is the base host for both
                // collection endpoints. When it is absent or empty, the URLs already set on
                // UpdateProtocol are left unchanged.
                String collectHost = dataToMap.get("l");
                if (!TextUtils.isEmpty(collectHost)) {
                    UpdateProtocol urlProtocol = WLCGProtocolService.getService(UpdateProtocol.class);
                    if (urlProtocol != null) {
                        // Both URLs are the same host with a fixed path appended, so they always
                        // point to the same server.
                        urlProtocol.sdkUrl = collectHost + "/collect/mb/sdk";
                        urlProtocol.producerUrl = collectHost + "/collect/mb/producer";
                    } else {
                        WLLog.e(CloudGameService.gameServiceTag, "startGame WLCGUrlProtocol is null");
                    }
                }
                if (WLCGProtocolService.getService(GameParamsProtocol.class) != null) {
                    // Saves the decoded map together with the connect type's numeric value. A null
                    // connect type would throw here and land in the same catch, so nothing would
                    // be saved.
                    instance.saveGameParams(dataToMap, startGameEntity.getConnectType().value);
                } else {
                    WLLog.w(CloudGameService.storeTag, "save userId StoreProtocol is null!!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // One forwarding wrapper is created and used for both the immediate start and the
            // deferred one, so the caller's listener is reached through the same object either
            // way.
            ForwardingGameListener gameListener = new ForwardingGameListener(wlcgListener);
            // isReady is given the caller's listener here, not null as in most calls below.
            if (instance.isReady(wlcgListener)) {
                instance.wlcgGame.startGame(activity, frameLayout, startGameEntity, gameListener);
            } else {
                // When the plugin is not ready, the whole start request becomes a StartGameTask
                // for pluginController to replay. The same wrapper is registered under the
                // "startGame" key.
                instance.pluginController.addPendingTask(new StartGameTask(instance, activity, frameLayout,
                        startGameEntity, gameListener));
                instance.offerResultListener("startGame", gameListener);
            }
            // Runs whether the game started at once or was only queued, so the crash manager hears
            // of the start before the plugin may actually run it.
            instance.crashManager.onGameStart(instance.gameScheme);
            // PluginBaseApi is optional; when the service lookup returns null, only this
            // notification is skipped.
            PluginBaseApi service = WLCGProtocolService.getService(PluginBaseApi.class);
            if (service != null) {
                service.onGameStart(instance.gameScheme);
            }
        } else {
            // 参数缺失时回调错误信息
            JSONObject object = new JSONObject();
            try {
                if (instance.application == null) {
                    object.put("application", "null");
                }
                if (activity == null) {
                    object.put("activity", "null");
                }
                if (frameLayout == null) {
                    object.put("frameLayout", "null");
                }
                if (startGameEntity == null) {
                    object.put("startGameEntity", "null");
                } else if (startGameEntity.sdkMsg == null) {
                    object.put("sdkMsg", "null");
                }
                if (wlcgListener == null) {
                    object.put("listener", "null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With a null listener there is no one to notify, so the error is dropped without any
            // callback.
            if (wlcgListener != null) {
                wlcgListener.startGameError(6100, "CUS001", object.toString());
            }
        }
    }

    /**
     * Uploads go straight to the plugin when it is ready; otherwise an UploadFileTask with the
     * same arguments is queued. No result listener is registered, so the callback is only reached
     * once the task runs.
     */
    public static void uploadFile(String filePath, String objectName, UploadCallback callback){
        CloudGameService instance = CloudGameService.getInstance();
        // Passing null tells isReady there is no listener to use. Most calls below follow this
        // pattern.
        if (instance.isReady(null)) {
            instance.wlcgGame.uploadFile(filePath, objectName, callback);
        } else {
            instance.pluginController.addPendingTask(new UploadFileTask(instance, filePath, objectName, callback));
        }
    }

    /**
     * 帧率设置
     * @param fps 帧率，单位帧
     */
    public static void setFps(int fps){
        // Frame-rate changes are not queued. A call made before the plugin is ready is lost and
        // must be repeated.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setFps(fps);
        }
    }

    /**
     * 码率设置
     * @param bps 码率
     */
    public static void setBitrate(int bps){
        // Plain bitrate changes are dropped while the plugin is not ready, unlike setBitrateRange
        // below, which is queued.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setBitrate(bps);
        }
    }

    /**
     * min and max are passed through unchecked. A min larger than max is not rejected here.
     */
    public static void setBitrateRange(int min,int max){
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setBitrateRange(min, max);
        } else {
            instance.pluginController.addPendingTask(new SetBitrateRangeTask(instance, min, max));
        }
    }

    /**
     * SDK内置自动连接功能
     * @param enable 是否开启内置自动连接
     */
    public static void openAutoReconnectServer(final boolean enable){
        // Single-flag form of the auto-reconnect switch. Each overload queues its own task type,
        // so the form that was called is the one replayed.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.openAutoReconnectServer(enable);
        } else {
            instance.pluginController.addPendingTask(new OpenAutoReconnectTask(instance, enable));
        }
    }

    /**
     * Adds reconnect times for the game and the media connections. They are forwarded as given,
     * with no range check.
     */
    public static void openAutoReconnectServer(final boolean enable , final int gameReconnectTime , final int mediaReconnectTime){
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.openAutoReconnectServer(enable, gameReconnectTime, mediaReconnectTime);
        } else {
            // This task's constructor takes the two times first and the service and flag after
            // them, unlike most tasks here.
            instance.pluginController.addPendingTask(new OpenAutoReconnectWithParamsTask(gameReconnectTime,
                    mediaReconnectTime, instance, enable));
        }
    }
    /**
     * 直接模拟用户触控
     * @param event 系统获取的原始触摸事件
     */
    public static void defaultOnGenericMotionEvent(MotionEvent event) {
        // Touch, key and mouse input only matters live, so these calls are dropped, not queued,
        // while the plugin is not ready.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.defaultOnGenericMotionEvent(event);
        }
    }

    /**
     * 直接模拟用户触控
     * @param event 自定义MotionEvent
     */
    public static void onCustomTouchEvent(MotionEvent event) {
        // The caller's own MotionEvent is forwarded as is. No copy or recycling happens here.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.onCustomTouchEvent(event);
        }
    }

    /**
     * The type string goes to the plugin unvalidated and is dropped when the plugin is not ready.
     */
    public static void customOperatorForType(String type) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.customOperatorForType(type);
        }
    }


    /**
     * 直接模拟用户按键点击(下)
     */
    public static void defaultOnKeyDown(int keyCode, KeyEvent event){
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.defaultOnKeyDown(keyCode, event);
        }
    }

    /**
     * 直接模拟用户按键点击(抬)
     */
    public static void defaultOnKeyUp(int keyCode, KeyEvent event){
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.defaultOnKeyUp(keyCode, event);
        }
    }

    /**
     * 动态陀螺仪接口
     */
    public static void openSensor(boolean iscinnamic){
        // Enabling the sensor is queued when the plugin is not ready. The custom sensor parameters
        // set below are dropped in that case.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.openSensor(iscinnamic);
        } else {
            instance.pluginController.addPendingTask(new OpenSensorTask(instance, iscinnamic));
        }
    }

    /**
     * 自定义陀螺仪参数
     */
    public static void setCustomSensorParameter(double x, double y){
        // To take effect, x and y must be set after the plugin is ready.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setCustomSensorParameter(x, y);
        }
    }

    /**
     * 向游戏发送数据
     */
    public static void sendDataToGame(byte[] data, int len){
        // The log line is written before the readiness check, so it appears even when the data is
        // then dropped. len is passed separately and is not checked against data.length.
        CloudGameService instance = CloudGameService.getInstance();
        WLLog.d(CloudGameService.gameServiceTag, "sendDataToGame length=" + len);
        if (instance.isReady(null)) {
            instance.wlcgGame.sendDataToGame(data, len);
        }
    }

    /**
     * Keyed form of sendDataToGame, without the log line. It is likewise not queued.
     */
    public static void sendDataToGameWithKey(String key, byte[] data, int len){
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.sendDataToGameWithKey(key, data, len);
        }
    }

    /**
     * 向游戏发送字符串
     */
    public static void sendMSGToGame(String message){
        // Strings sent before the plugin is ready are lost.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.sendMSGToGame(message);
        }
    }

    public static void setPluginAutoUpdate(boolean isAutoUpgrade) {
        CloudGameService instance = CloudGameService.getInstance();
        // Only stores the flag on the plugin controller. The log text is fixed and does not
        // reflect the value passed.
        instance.pluginController.retryEnabled = isAutoUpgrade;
        WLLog.d(CrashPlugin.logTag, "current plugin always can update!!!");
    }

    /**
     * 重置服务器连接
     */
    public static void reconnectServer() {
        // A reconnect request is dropped while the plugin is not ready.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.reconnectServer();
        }
    }

    /**
     * 获取扩展数据，插件未就绪时返回空字符串
     */
    public static String getExtData() {
        CloudGameService instance = CloudGameService.getInstance();
        // An empty string means either that the plugin is not ready or that it returned nothing;
        // callers cannot tell which.
        return instance.isReady(null) ? instance.wlcgGame.getExtData() : "";
    }

    /**
     * Same as exitGame(true) below. The plugin controller and crash manager are told first, even
     * when the plugin is not ready, then the game itself, then the base API service.
     */
    public static void exitGame() {
        CloudGameService instance = CloudGameService.getInstance();
        instance.pluginController.onGameExit(true);
        instance.crashManager.onGameExit(true);
        if (instance.isReady(null)) {
            instance.wlcgGame.exitGame(true);
        }
        PluginBaseApi service = WLCGProtocolService.getService(PluginBaseApi.class);
        if (service != null) {
            service.onGameExit(true);
        }
    }

    public static void onPause() {
        CloudGameService instance = CloudGameService.getInstance();
        // The crash manager is notified before the readiness check, so pauses are tracked even
        // before the plugin runs. The plugin call and the base API call are each skipped
        // independently.
        instance.crashManager.onGamePause();
        if (instance.isReady(null)) {
            instance.wlcgGame.onPause();
        }
        PluginBaseApi service = WLCGProtocolService.getService(PluginBaseApi.class);
        if (service != null) {
            service.onGamePause();
        }
    }

    public static void onResume() {
        CloudGameService instance = CloudGameService.getInstance();
        // Mirrors onPause: crash manager first, then the plugin if ready, then the base API if
        // present.
        instance.crashManager.onGameResume();
        if (instance.isReady(null)) {
            instance.wlcgGame.onResume();
        }
        PluginBaseApi service = WLCGProtocolService.getService(PluginBaseApi.class);
        if (service != null) {
            service.onGameResume();
        }
    }

    /**
     * 核对SDK，container 版本
     */
    public static String getSDKVersion() {
        // Returns a fixed constant. The same name string is built into getBizData's fallback tag
        // and log line, so those must be changed together with this one.
        WLLog.v(CloudGameService.gameServiceTag, "containerSDKVersionName:5110-20260316");
        return "5110-20260316";
    }

    /**
     * 获取SDK，container 版本号
     */
    public static int getSDKVersionCode() {
        // Numeric form of the version name above. The name string starts with this number.
        WLLog.v(CloudGameService.gameServiceTag, "containerSDKVersionCode:5110");
        return 5110;
    }

    /**
     * 插件未就绪时返回设备信息
     */
    public static String getBizData() {
        // When the plugin is ready, it supplies the data. Otherwise the result is the device info
        // serialized to JSON and tagged with the container version name, so callers always get a
        // string. instance.application is passed to getDeviceInfo even if it is still null.
        CloudGameService instance = CloudGameService.getInstance();
        String bizData;
        if (instance.isReady(null)) {
            bizData = instance.wlcgGame.getBizData();
        } else {
            String tag = CloudGameService.gameServiceTag;
            WLLog.w(tag, "call getBizData return getDeviceInfo!!!");
            WLLog.v(tag, "containerSDKVersionName:5110-20260316");
            Application application = instance.application;
            bizData = WLCGGsonUtils.toJSONString(WLCGDeviceUtil.INSTANCE.getDeviceInfo(application, "container_5110-20260316"));
        }
        return bizData;
    }

    /**
     * 定义震动强度范围
     */
    public static final void defineVibrationStrength(String vibrationStrength) {
        // Forwarded through runGenericMethod with the raw string. How readiness is handled is up
        // to that method, unlike the direct calls in this class.
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.defineVibrationStrength, vibrationStrength);
    }

    /**
     * @param isUseV2 是否使用新输入法
     */
    public static void setUseV2InputMethod(boolean isUseV2) {
        // The input-method choice is dropped while the plugin is not ready.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setUseV2InputMethod(isUseV2);
        }
    }

    /**
     * Chooses a codec. A device whose model appears in the whitelist's H264 list gets H264.
     * Otherwise the device's H265 capability decides, and this includes the case where no
     * whitelist is loaded. The choice is also reported to the plugin.
     */
    public static int getMediaCodecType() {
        CloudGameService instance = CloudGameService.getInstance();
        DeviceWhiteEntity whiteEntity = instance.deviceWhiteEntity;
        // -1 means the whitelist has not decided a codec.
        int value = -1;
        // 白名单中的机型使用H264，否则按设备能力检测
        if (whiteEntity != null) {
            List<DeviceModeEntity> h264 = whiteEntity.getH264();
            if (!WLCGCommonUtils.isEmpty(h264)) {
                // Both sides are lowercased and trimmed, so a model "Abc-X1 " matches a whitelist
                // entry "abc-x1". The loop stops at the first match.
                String model = Build.MODEL.toLowerCase().trim();
                Iterator<DeviceModeEntity> iterator = h264.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(model, iterator.next().getM().toLowerCase().trim())) {
                        value = CodecTypeEnum.H264.value;
                        break;
                    }
                }
            }
        } else {
            WLLog.w(CloudGameService.gameServiceTag, "mDeviceWhiteEntity is empty,will use api check MediaCodecType!");
        }
        // Reached both when there is no whitelist and when the model was not listed.
        if (value == -1) {
            if (WLCGDeviceUtil.INSTANCE.isCanUseH265Codec()) {
                value = CodecTypeEnum.H265.value;
            } else {
                value = CodecTypeEnum.H264.value;
            }
        }
        String report = "getMediaCodecType=" + value;
        // The report text is "getMediaCodecType=" followed by the value. When the plugin is not
        // ready, a ReportMediaCodecTypeTask carries the same text, so the return value never waits
        // for the plugin.
        if (instance.isReady(null)) {
            instance.wlcgGame.reportToPaasInPlugin(6418, report);
        } else {
            instance.pluginController.addPendingTask(new ReportMediaCodecTypeTask(instance, report));
        }
        return value;
    }

    /**
     * Node queries queue a task and register their listener under a key. This form and the
     * speed-config form at the end of the class both use "getOptimalNode".
     */
    public static void getNode(ResultCallBackListener listener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(listener)) {
            instance.wlcgGame.getNode(listener);
        } else {
            instance.pluginController.addPendingTask(new GetOptimalNodeTask(instance, listener));
            instance.offerResultListener("getOptimalNode", listener);
        }
    }


    public static void onMouseEventKeyCode(int wlEvent, int wlButton, float oldX, float oldY, float dx, float dy) {
        CloudGameService instance = CloudGameService.getInstance();
        // dx and dy are cast to int, truncating toward zero: 3.7 becomes 3 and -2.9 becomes -2.
        // oldX and oldY stay float.
        if (instance.isReady(null)) {
            // 插件接口的参数顺序为偏移量在前、原坐标在后
            instance.wlcgGame.onMouseEvent(wlEvent, wlButton, (int) dx, (int) dy, oldX, oldY);
        }
    }

    /**
     * A null or empty name is rejected with a warning. Otherwise the value is stored under
     * "app_packagename" in the store obtained from the GameParamsProtocol service. That service
     * must also implement AppInfoProvider, because it is cast to it.
     */
    public static void setAppPackageName(String pkgName) {
        CloudGameService instance = CloudGameService.getInstance();
        if (TextUtils.isEmpty(pkgName)) {
            WLLog.w(CloudGameService.storeTag, "appPackageName is isEmpty!!!");
        } else {
            String tag = CloudGameService.storeTag;
            WLLog.i(tag, "will save appPackageName");
            GameParamsProtocol service = WLCGProtocolService.getService(GameParamsProtocol.class);
            if (service != null) {
                Application application = instance.getApplication();
                ((AppInfoProvider) service).getStore(application).save("app_packagename", pkgName);
            } else {
                WLLog.w(tag, "save appPackageName StoreProtocol is null!!!");
            }
        }
    }

    /**
     * Same pattern as setAppPackageName, with the key "app_device_id".
     */
    public static void setAppDeviceId(String deviceId) {
        CloudGameService instance = CloudGameService.getInstance();
        if (TextUtils.isEmpty(deviceId)) {
            WLLog.w(CloudGameService.storeTag, "appDeviceId is isEmpty!!!");
        } else {
            String tag = CloudGameService.storeTag;
            WLLog.i(tag, "will save appDeviceId");
            GameParamsProtocol service = WLCGProtocolService.getService(GameParamsProtocol.class);
            if (service != null) {
                Application application = instance.getApplication();
                ((AppInfoProvider) service).getStore(application).save("app_device_id", deviceId);
            } else {
                WLLog.w(tag, "save appDeviceId StoreProtocol is null!!!");
            }
        }
    }

    /**
     * Same pattern again, with the key "app_environment". Nothing here checks the value against
     * known environments.
     */
    public static void setAppEnv(String env) {
        CloudGameService instance = CloudGameService.getInstance();
        if (TextUtils.isEmpty(env)) {
            WLLog.w(CloudGameService.storeTag, "appEnv is isEmpty!!!");
        } else {
            String tag = CloudGameService.storeTag;
            WLLog.i(tag, "will save appEnv");
            GameParamsProtocol service = WLCGProtocolService.getService(GameParamsProtocol.class);
            if (service != null) {
                Application application = instance.getApplication();
                ((AppInfoProvider) service).getStore(application).save("app_environment", env);
            } else {
                WLLog.w(tag, "save AppEnv StoreProtocol is null!!!");
            }
        }
    }


    /**
     * An encoded camera frame arriving before the plugin is ready is queued in a
     * SendCameraStreamTask built with the same array.
     */
    public static void sendCameraEncodeStream(final byte[] encodeData) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.sendCameraEncodeStream(encodeData);
        } else {
            instance.pluginController.addPendingTask(new SendCameraStreamTask(instance, encodeData));
        }
    }

    /**
     * The camera encoding config is queued when the plugin is not ready, so it can be set before
     * startGame.
     */
    public static void setCameraEncodeConfig(String cameraConfig) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setCameraEncodeConfig(cameraConfig);
        } else {
            instance.pluginController.addPendingTask(new SetCameraEncodeConfigTask(instance, cameraConfig));
        }
    }

    /**
     * The gamepad user index is dropped while the plugin is not ready.
     */
    public static void setGamePadUserIndex(int index) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setGamePadUserIndex(index);
        }
    }

    /**
     * Game-id variant of getNode; its pending listener is registered as "getOptimalNodeByGameId".
     */
    public static void getNode(String platformGameId, ResultCallBackListener listener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(listener)) {
            instance.wlcgGame.getNode(platformGameId, listener);
        } else {
            instance.pluginController.addPendingTask(new GetOptimalNodeByGameIdTask(instance, platformGameId, listener));
            instance.offerResultListener("getOptimalNodeByGameId", listener);
        }
    }

    /**
     * The listener is first wrapped in a ResultCallbackForwarder. The wrapper, not the caller's
     * listener, is what isReady, the plugin, the queued task and the registered "getNodeList"
     * entry receive. Before that, the crash manager's crashCatch, when present, is told a node
     * query is starting.
     */
    public static void getNodeList(ResultCallBackListener listener) {
        CloudGameService instance = CloudGameService.getInstance();
        ResultCallbackForwarder callbackForwarder = new ResultCallbackForwarder(listener);
        IGetNode getNodeListener = instance.crashManager.crashCatch;
        if (getNodeListener != null) {
            getNodeListener.callGetNodeStart();
        }
        if (instance.isReady(callbackForwarder)) {
            instance.wlcgGame.getNodeList(callbackForwarder);
        } else {
            instance.pluginController.addPendingTask(new GetNodeListTask2(instance, callbackForwarder));
            instance.offerResultListener("getNodeList", callbackForwarder);
        }
    }

    /**
     * Unlike the single-argument form, isReady gets null here and the listener is passed
     * unwrapped. The pending listener is registered as "getNodeListByGameId".
     */
    public static void getNodeList(String platformGameId,  ResultCallBackListener listener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.getNodeList(platformGameId, listener);
        } else {
            instance.pluginController.addPendingTask(new GetNodeListTask(instance, platformGameId, listener));
            instance.offerResultListener("getNodeListByGameId", listener);
        }
    }

    /**
     * Not queued. The listener is handed to isReady, and no request is made while the plugin is
     * not ready.
     */
    public static void getBitrateConfig(ResultCallBackListener listener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(listener)) {
            instance.wlcgGame.getBitrateConfig(listener);
        }
    }

    /**
     * Routes by plugin name: "wl_catchcrash" goes to the crash manager and "wl_game" to the plugin
     * controller; any other name is ignored. A null name throws NullPointerException, because
     * equals is called on it.
     */
    public static void updatePlugin(WLUpdateBase dbData,
                                    WLPluginUpdateListener listener) {
        CloudGameService instance = CloudGameService.getInstance();
        String pluginName = dbData.getPluginName();
        if (!pluginName.equals("wl_catchcrash")) {
            if (pluginName.equals("wl_game")) {
                instance.pluginController.updatePlugin(dbData, listener, null);
            }
        } else {
            instance.crashManager.updatePlugin(dbData, listener, null);
        }
    }

    public static void reStartGame() {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.reStartGame();
        }
    }

    /**
     * Adds a fixed trailing argument of 2 that callers cannot change. onGamePadButton below does
     * the same.
     */
    public static void onGamePadAxis(int id, int xAxis, int yAxis, int zAxis) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.onGamePadAxis(id, xAxis, yAxis, zAxis, 2);
        }
    }

    public static void onGamePadButton(int id, int key, int state) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.onGamePadButton(id, key, state, 2);
        }
    }
    /**
     * Keyboard events share the live-input rule: they are dropped while the plugin is not ready.
     */
    public static void onKeyBoardEvent(int keyEvent, int scanCode) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.onKeyBoardEvent(keyEvent, scanCode);
        }
    }

    /**
     * The audio channel type is dropped while the plugin is not ready.
     */
    public static void setAudioChannelType(AudioChannelTypeEnum audioChannelTypeEnum) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setAudioChannelType(audioChannelTypeEnum);
        }
    }

    /**
     * When the plugin is not ready, the HEVC check is queued in a CheckHevcPerformanceTask built
     * with the activity and listener. The check runs only at replay.
     */
    public static void checkHevcPlayPerformance(Activity activity, boolean isDebug,
                                                CheckPlayPerformanceListener checkListener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.checkHevcPlayPerformance(activity, isDebug, checkListener);
        } else {
            instance.pluginController.addPendingTask(new CheckHevcPerformanceTask(instance, activity, isDebug, checkListener));
        }
    }

    public static void setVideoScreen(int screen) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setVideoScreen(screen);
        }
    }

    public static void setGameResolution(int width, int height) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setGameResolution(width, height);
        }
    }

    /**
     * The microterminal info is queued when the plugin is not ready, so it can be set ahead of the
     * start.
     */
    public static void setMicroterminalInfo(String info) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setMicroterminalInfo(info);
        } else {
            instance.pluginController.addPendingTask(new SetMicroterminalInfoTask(instance, info));
        }
    }

    /**
     * The three extraSetMethod overloads differ only in the value type. None of them queues, so a
     * call made while the plugin is not ready makes no request.
     */
    public static void extraSetMethod(final int key, String value, ResultCallBackListener callBackListener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(callBackListener)) {
            instance.wlcgGame.extraSetMethod(key, value, callBackListener);
        }
    }

    public static void extraSetMethod(final int key, int value, ResultCallBackListener callBackListener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(callBackListener)) {
            instance.wlcgGame.extraSetMethod(key, value, callBackListener);
        }
    }

    public static void extraSetMethod(final int key,boolean value, ResultCallBackListener callBackListener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(callBackListener)) {
            instance.wlcgGame.extraSetMethod(key, value, callBackListener);
        }
    }

    /**
     * Like the setters above, the getter makes no request unless isReady passes.
     */
    public static void extraGetMethod(ResultCallBackListener callBackListener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(callBackListener)) {
            instance.wlcgGame.extraGetMethod(callBackListener);
        }
    }

    /**
     * Reads straight from the plugin controller, with no readiness check.
     */
    public static String getGamePluginSDKVersion() {
        return CloudGameService.getInstance().pluginController.getPluginVersionName();
    }

    /**
     * Returns -1 when no plugin info is loaded yet, so callers must treat -1 as unknown.
     */
    public static int getGamePluginSDKVersionCode() {
        WLCGPluginInfo pluginInfo = CloudGameService.getInstance().pluginController.pluginInfo;
        int pluginVersionCode;
        if (pluginInfo != null) {
            pluginVersionCode = pluginInfo.getPluginVersionCode();
        } else {
            pluginVersionCode = -1;
        }
        WLLog.v(GamePluginManager.TAG, "gamePluginVersionCode:" + pluginVersionCode);
        return pluginVersionCode;
    }

    public static int getGamePluginSDKBaseVersionCode() {
        // Reads pluginConfig without a null check, so it must already be set.
        return CloudGameService.getInstance().pluginController.pluginConfig.baseVerCode;
    }

    public static void setStreamStrategy(int strategy){
        // Numbers are sent as decimal text; strategy 3 becomes "3".
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.setStreamStrategy, String.valueOf(strategy));
    }

    /**
     * 触摸策略
     * @param isOpen 是否开启
     */
    public static void openTouchForSurfaceView(boolean isOpen) {
        // The touch setting is queued when the plugin is not ready.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.openTouchForSurfaceView(isOpen);
        } else {
            instance.pluginController.addPendingTask(new OpenTouchTask(instance, isOpen));
        }
    }

    /**
     * Integer offsets here, unlike the float form in onMouseEventKeyCode. These events are dropped
     * while the plugin is not ready.
     */
    public static void onCustomMouseEvent(int wlEvent, int wlButton, int dx, int dy) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.onCustomMouseEvent(wlEvent, wlButton, dx, dy);
        }
    }

    public static void sendStrToClipboard(String text) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.sendStrToClipboard(text);
        }
    }

    public static void switchAudioChannel(boolean isBtnXYPhone, int channels, int sampleFormat) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.switchAudioChannel(isBtnXYPhone, channels, sampleFormat);
        }
    }

    /**
     * Returns "" when the plugin is not ready, as getExtData does.
     */
    public static String setBitrateByLevel(int level) {
        CloudGameService instance = CloudGameService.getInstance();
        return instance.isReady(null) ? instance.wlcgGame.setBitrateByLevel(level) : "";
    }

    /**
     * The download-with-play listener is queued when the plugin is not ready.
     */
    public static void setDownloadWithPlay(DownloadWithPlayListener listener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setDownloadWithPlay(listener);
        } else {
            instance.pluginController.addPendingTask(new SetDownloadWithPlayTask(instance, listener));
        }
    }

    public static void sendHighFqDataToGame(String name, byte[] d, int data_len){
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.sendHighFqDataToGame(name, d, data_len);
        }
    }

    public static void keepAliveForGame() {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.keepAliveForGame();
        }
    }

    public static boolean isUDPConnected() {
        CloudGameService instance = CloudGameService.getInstance();
        // Returns false when the plugin is not ready, which looks the same as a disconnected
        // session.
        return instance.isReady(null) ? instance.wlcgGame.isUDPConnected() : false;
    }

    public static void setGameScreenAdaptation(boolean isAdapter) {
        // Booleans are sent as "true" or "false".
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.gameScreenAdaptation, String.valueOf(isAdapter));
    }

    /**
     * 设置OAID
     */
    public static void setOAID(String oAid) {
        // The OAID is queued when the plugin is not ready, so it can be supplied before the plugin
        // loads.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setOAID(oAid);
        } else {
            instance.pluginController.addPendingTask(new SetOAIDTask(instance, oAid));
        }
    }

    /**
     * 向游戏发送音频PCM数据
     */
    public static void sendAudioPCMDataToGame(short[] d) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.sendAudioPCMDataToGame(d);
        }
    }

    public static void setVideoArea(short preX, short preY, short width, short height) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setVideoArea(preX, preY, width, height);
        }
    }

    /**
     *  AVLagThreshold 音视频阈值
     */
    public static void setAVLagThreshold(int vLag, int aLag){
        // Both lag thresholds are queued together in one task when the plugin is not ready.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setAVLagThreshold(vLag, aLag);
        } else {
            instance.pluginController.addPendingTask(new SetAVLagThresholdTask(instance, vLag, aLag));
        }
    }

    /**
     * 绑定 微信相关 回调
     */
    public static void setWeChatFunCallback(IWeChatFactor weChatFactor, IWeChatFunCallback weChatFunCallback) {
        // The factor and the callback are queued together, so one is never applied without the
        // other.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setWeChatFunCallback(weChatFactor, weChatFunCallback);
        } else {
            instance.pluginController.addPendingTask(new SetWeChatFunCallbackTask(instance, weChatFactor, weChatFunCallback));
        }
    }

    public static void sendActionId2CloudIme(int actionId) {
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.sendActionId2CloudIme, String.valueOf(actionId));
    }

    /**
     * 设置DeviceType
     */
    public static void setDeviceType(int deviceType) {
        // The device type is queued when the plugin is not ready.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setDeviceType(deviceType);
        } else {
            instance.pluginController.addPendingTask(new SetDeviceTypeTask(instance, deviceType));
        }
    }

    /**
     * 关闭云端输入法
     */
    public static void closeCloudIme(){
        // The close command carries an empty payload.
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.closeCloudIme, "");
    }

    /**
     * 通知云端采用自动码率调整等级
     */
    public static void autoBitrateAdjust(int abrLevel){
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.autoBitrateAdjust(abrLevel);
        }
    }

    /**
     * 设置云端输入法高度比例
     */
    public static void setCloudImeHeightRatio(float ratio){
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.setCloudImeHeightRatio, String.valueOf(ratio));
    }

    public static void setBitrateGear(int bitrateGearLevel) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setBitrateGear(bitrateGearLevel);
        }
    }

    /**
     * 设置gpsinfo
     */
    public static void setGPSData(String gpsInfo) {
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.setGPSData, gpsInfo);
    }

    /**
     * 设置接收到时间
     */
    public static void setReceiveDateTime(int receiveDateTime){
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            // Passes the application along with the time. The queued task is given the service
            // instead, not the application.
            instance.wlcgGame.setReceiveDateTime(instance.getApplication(), receiveDateTime);
        } else {
            instance.pluginController.addPendingTask(new SetReceiveDateTimeTask(instance, receiveDateTime));
        }
    }

    /**
     * 设置鼠标展示模式
     */
    public static void setCursorMode(int mode) {
        // The cursor mode is queued when the plugin is not ready.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setCursorMode(mode);
        } else {
            instance.pluginController.addPendingTask(new SetCursorModeTask(instance, mode));
        }
    }

    /**
     * The UA string is queued when the plugin is not ready.
     */
    public static void setUA(String ua){
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.setUA(ua);
        } else {
            instance.pluginController.addPendingTask(new SetUATask(instance, ua));
        }
    }

    /**
     * 强制关闭游戏进程
     */
    public static final void killGame(){
        // Wraps the command as {"cmd": ...} and sends it through the executeCmd generic method.
        // killGame, reStartSteam and fullSteamScreen differ only in the CMDEnum constant. A
        // JSONException is only printed, and whatever was built is sent anyway.
        CloudGameService instance = CloudGameService.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", CMDEnum.KILL_GAME.callCmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.runGenericMethod(GenericMethodEnum.executeCmd, object.toString());
    }

    /**
     * 重启游戏启动器
     */
    public static final void reStartSteam(){
        CloudGameService instance = CloudGameService.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", CMDEnum.RESTART_STEAM.callCmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.runGenericMethod(GenericMethodEnum.executeCmd, object.toString());
    }

    /**
     * 全屏游戏
     */
    public static final void fullSteamScreen(){
        CloudGameService instance = CloudGameService.getInstance();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", CMDEnum.FULL_STEAM_SCREEN.callCmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.runGenericMethod(GenericMethodEnum.executeCmd, object.toString());
    }

    /**
     * 忽略指定设备的输入
     */
    public static void ignoreDeviceInput(int deviceType, int deviceId){
        // The device type and id are packed as two integer JSON fields and sent as one text
        // payload.
        JSONObject object = new JSONObject();
        try {
            object.put("deviceType", deviceType);
            object.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.ignoreDeviceInput, object.toString());
    }

    /**
     * 初始化超分
     * @param params 超分参数
     */
    public static void initSuperResolution(final String params){
        // The params string is forwarded unparsed.
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.initSR, params);
    }

    /**
     * 设置超分状态
     */
    public static void openSuperResolution(final boolean isOpen){
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.openSR, String.valueOf(isOpen));
    }

    /**
     * 开启震动反馈功能
     */
    public static void openVibration(boolean isOpen){
        // The vibration switch is dropped while the plugin is not ready.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.openVibration(isOpen);
        }
    }

    /**
     * 清晰度增强模式
     * @param level 清晰度增强等级
     * @param colorEnhanceLevel 彩色图像增强等级
     */
    public static void openEnhance(int level, int colorEnhanceLevel){
        // Same packing as ignoreDeviceInput; for example, levels 2 and 1 give
        // {"enhance":2,"colorEnhanceLevel":1}.
        JSONObject object = new JSONObject();
        try {
            object.put("enhance", level);
            object.put("colorEnhanceLevel", colorEnhanceLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.openEnhance, object.toString());
    }

    /**
     * 初始化sdk是否监听输入法信息
     * @param isListen 是否监听  true：监听；false：关闭
     */
    public static void sdkListenIme(boolean isListen){
        CloudGameService.getInstance().runGenericMethod(GenericMethodEnum.sdkListenIme, String.valueOf(isListen));
    }

    /**
     * 开启调试日志
     */
    public static void openDebug(final boolean debug, final int logLevel){
        CloudGameService instance = CloudGameService.getInstance();
        // Host-side logging is switched at once, whatever the plugin's state. Only the plugin's
        // setting waits in an OpenDebugTask, whose constructor takes logLevel first.
        WLLog.openLog(debug, logLevel);
        if (instance.isReady(null)) {
            instance.wlcgGame.openDebug(debug, logLevel);
        } else {
            instance.pluginController.addPendingTask(new OpenDebugTask(logLevel, instance, debug));
        }
    }

    /**
     * true：开启防护检测；false：关闭防护检测
     */
    @Deprecated
    public static void openVerificationForLastGameData(final boolean openVerification){
        // Still forwarded and queued like the other setters, despite the deprecation.
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(null)) {
            instance.wlcgGame.openVerificationForLastGameData(openVerification);
        } else {
            instance.pluginController.addPendingTask(new OpenVerificationTask(instance, openVerification));
        }
    }

    /**
     * Same sequence as exitGame(), with quitScene passed to each party.
     */
    public static void exitGame(boolean quitScene){
        CloudGameService instance = CloudGameService.getInstance();
        instance.pluginController.onGameExit(quitScene);
        instance.crashManager.onGameExit(quitScene);
        if (instance.isReady(null)) {
            instance.wlcgGame.exitGame(quitScene);
        }
        PluginBaseApi service = WLCGProtocolService.getService(PluginBaseApi.class);
        if (service != null) {
            service.onGameExit(quitScene);
        }
    }

    /**
     * Speed-measured variant of getNode. It registers under "getOptimalNode", the same key as
     * getNode(listener).
     */
    public static void getNode(String platformGameId, MeasureSpeedConfigEnum speedConfig, boolean isConnectNow, ResultCallBackListener listener) {
        CloudGameService instance = CloudGameService.getInstance();
        if (instance.isReady(listener)) {
            instance.wlcgGame.getNode(platformGameId, speedConfig, isConnectNow, listener);
        } else {
            instance.pluginController.addPendingTask(new GetOptimalNodeWithSpeedTask(instance, platformGameId,
                    speedConfig, isConnectNow, listener));
            instance.offerResultListener("getOptimalNode", listener);
        }
    }
}
