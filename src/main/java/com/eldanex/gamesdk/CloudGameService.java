/*
 * Acts as the process-wide entry point that prepares the plugin-hosted game runtime and its crash
 * reporter, and passes calls to the game once it is attached. A static block registers protocol
 * implementations with WLCGProtocolService before any instance exists. init3 then checks whether
 * this process may initialise, stores the host URL and tenant key, and picks a PluginConfig for
 * both GamePluginManager and CrashPlugin. After that it starts plugin installation and schedules
 * an idle-time init step. Calls made before the game or the crash catcher is ready are queued as
 * tasks on those managers instead of being dropped. Most methods need application, which init3
 * sets.
 */
package com.eldanex.gamesdk;

import handler.GameHandler;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.eldetec.game.proguard.crash.ContainerSdkVerCodeTask;
import com.eldetec.game.proguard.crash.CrashPlugin;
import com.eldetec.game.proguard.crash.GamePluginManager;
import com.eldetec.game.proguard.crash.InitCrashSdkTask;
import com.eldetec.game.proguard.crash.ReportUrlDomainTask;
import com.eldetec.game.proguard.crash.SetContainerSdkVerNameTask;
import com.eldetec.game.proguard.crash.SetRecordIdTask;
import com.eldetec.game.proguard.crash.SetTenantIdTask;
import com.eldetec.game.proguard.crash.StartGameTimeTask;
import com.eldetec.game.proguard.crash.UserIdTask;
import com.eldetec.game.proguard.update2.AppInfoProvider;
import com.eldetec.game.proguard.update2.HttpRequestTag;
import com.eldetec.game.proguard.update2.ReportPluginUpdateActionProtocol;
import com.eldetec.game.proguard.update2.PluginUpdateChecker;
import com.eldetec.game.proguard.update2.PluginUpdateTask;
import com.eldetec.game.proguard.update2.UpdateActionProvider;
import com.eldetec.game.proguard.update2.UpdateConstants;
import com.eldetec.game.proguard.update2.UpdateProtocol;
import com.eldetec.game.proguard.update2.VersionListRequest;
import com.eldetec.game.proguard.protocol.AutoUpdateProtocol;
import com.eldetec.game.proguard.protocol.GameParamsProtocol;
import com.eldetec.game.proguard.protocol.PluginProtocol;
import com.eldetec.game.proguard.protocol.PluginUpdateActionProtocol;
import com.eldetec.game.proguard.plugin.PluginLoader;
import com.eldetec.game.proguard.pluginsupport.LoggerFactoryImpl;
import com.eldetec.game.proguard.pluginsupport.PluginInfoUtils;
import com.eldetec.game.proguard.cloudgame.CloudGameHolder;
import com.eldetec.game.proguard.cloudgame.GenericMethodTask;
import com.eldetec.game.proguard.cloudgame.InitIdleHandler;
import com.eldetec.game.proguard.cloudgame.InitTask;
import com.eldetec.game.proguard.cloudgame.PluginInstallTask;
import com.obrevo.bussiness.config.service.WLCGPingConfigProtocol;
import com.obrevo.bussiness.config.service.impl.WLCGPingConfigImpl;
import com.obrevo.file_downloader.FileTransferUtils;
import com.obrevo.solid.entity.DeviceWhiteEntity;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.storage.entity.HostAppInfo;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGFileUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGProcessUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.AppActivityStateProtocol;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.utils.prototol.impl.AppActivityStateImpl;
import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import receiver.ActionReceiver;
import com.well_link.shadow.core.common.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class CloudGameService {

    public final static String gameServiceTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("GameService");

    public final static String storeTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("store");

    static {
        // Installed before the service registrations below.
        LoggerFactory.setILoggerFactory(new LoggerFactoryImpl());

        // These run at class load, so lookups in init3 (AppActivityStateProtocol, UpdateProtocol)
        // and in saveGameParams (GameParamsProtocol) find an implementation. GameParamsProtocol is
        // bound to an AppInfoProvider, and saveGameParams casts back to that type.
        WLCGProtocolService.registerService(UpdateConstants.class, new UpdateConstants());
        WLCGProtocolService.registerService(HttpRequestTag.class, new HttpRequestTag());
        WLCGProtocolService.registerService(PluginProtocol.class, new PluginUpdateChecker());
        WLCGProtocolService.registerService(ReportPluginUpdateActionProtocol.class, new ReportPluginUpdateActionProtocol());
        WLCGProtocolService.registerService(VersionListRequest.class, new VersionListRequest());
        WLCGProtocolService.registerService(GameParamsProtocol.class, new AppInfoProvider());
        WLCGProtocolService.registerService(PluginUpdateActionProtocol.class, new UpdateActionProvider());
        WLCGProtocolService.registerService(AutoUpdateProtocol.class, new PluginUpdateTask());
        WLCGProtocolService.registerService(AppActivityStateProtocol.class, new AppActivityStateImpl());
        WLCGProtocolService.registerService(WLCGPingConfigProtocol.class, new WLCGPingConfigImpl());
        WLCGProtocolService.registerService(UpdateProtocol.class, new UpdateProtocol());

    }

    /**
     * hostUrl and mTenantKey are written only by init3, after the process check passes; in a
     * process that skips init they stay null.
     */
    @Keep
    private String hostUrl;
    @Keep
    private String mTenantKey;
    /**
     * Set by init3, and read through getApplication, which rejects null.
     */
    public Application application;
    public GameSchemeEnum gameScheme = GameSchemeEnum.UNKNOW_GAME_SCHEME;
    public DeviceWhiteEntity deviceWhiteEntity;
    public GameHandler gameHandler;
    public WLCGGame wlcgGame;
    /** Registered by InitIdleHandler for the plugins' "receiver_action" broadcasts. */
    public ActionReceiver actionReceiver;

    /**
     * Shared singletons. Their fields hold the plugin and crash-reporter state that init3 fills in
     * and that later calls consult.
     */
    public final GamePluginManager pluginController = GamePluginManager.getInstance();
    public final CrashPlugin crashManager = CrashPlugin.getInstance();

    @Keep
    public static CloudGameService getInstance() {
        return CloudGameHolder.service;
    }

    /**
     * Fails through getApplication until init3 has set application. init3 reads previously stored
     * plugin configs from here, keyed by plugin name.
     */
    public final StorageProtol getStorage() {
        return WLStorageFactory.getInstance().getStorageProtocol(getApplication(), "wl_hotfix_sdk");
    }

    /**
     * Null-safe variant for callers that need a non-null string before init3 runs or in a process
     * that skipped it.
     */
    public final String getTenantKeyOrEmpty() {
        return mTenantKey == null ? "" : mTenantKey;
    }

    /**
     * Precondition for storage and crash setup: throws rather than returning null.
     */
    public final Application getApplication() {
        if (application == null) {
            throw new IllegalArgumentException("need call method [init()] first!");
        }
        return application;
    }

    /**
     * Static accessor that reads the field of the given instance. Returns null before init3 or
     * when init3 returned early.
     */
    public static String getHostUrl(CloudGameService thiz) {
        return thiz.hostUrl;
    }

    public static String getTenantKey(CloudGameService thiz) {
        return thiz.mTenantKey;
    }

    //崩溃插件未就绪时，设置项放入队列延后执行
    public static void initCrashReporter(CloudGameService thiz) {
        thiz.crashManager.initPlugin(null);

        CrashPlugin tenantCrashManager = thiz.crashManager;
        String tenantKey = thiz.mTenantKey;
        ICrashCatch tenantCrashCatch = tenantCrashManager.crashCatch;
        if (tenantCrashCatch != null) {
            tenantCrashCatch.setTenantId(tenantKey);
        } else {
            tenantCrashManager.offerTask(new SetTenantIdTask(tenantCrashManager, tenantKey));
        }

        CrashPlugin verNameCrashManager = thiz.crashManager;
        WLLog.v(gameServiceTag, "containerSDKVersionName:5110-20260316");
        ICrashCatch verNameCrashCatch = verNameCrashManager.crashCatch;
        if (verNameCrashCatch != null) {
            verNameCrashCatch.setContainerSdkVerName("5110-20260316");
        } else {
            verNameCrashManager.offerTask(new SetContainerSdkVerNameTask(verNameCrashManager));
        }

        CrashPlugin verCodeCrashManager = thiz.crashManager;
        WLLog.v(gameServiceTag, "containerSDKVersionCode:5110");
        // The version code is handed over as its decimal string form.
        String versionCode = String.valueOf(5110);
        ICrashCatch verCodeCrashCatch = verCodeCrashManager.crashCatch;
        if (verCodeCrashCatch != null) {
            verCodeCrashCatch.setContainerSdkVerCode(versionCode);
        } else {
            verCodeCrashManager.offerTask(new ContainerSdkVerCodeTask(verCodeCrashManager, versionCode));
        }

        CrashPlugin domainCrashManager = thiz.crashManager;
        ICrashCatch domainCrashCatch = domainCrashManager.crashCatch;
        if (domainCrashCatch != null) {
            domainCrashCatch.setReportUrlDomain("https://paas-collect.example");
        } else {
            domainCrashManager.offerTask(new ReportUrlDomainTask(domainCrashManager));
        }

        CrashPlugin initCrashManager = thiz.crashManager;
        ICrashCatch initCrashCatch = initCrashManager.crashCatch;
        if (initCrashCatch != null) {
            // Receives the manager's appContext as it is at the moment of this call.
            initCrashCatch.init(initCrashManager.appContext);
        } else {
            initCrashManager.offerTask(new InitCrashSdkTask(initCrashManager));
        }
    }

    /**
     * Forwards at once only when isReady(null) holds, meaning the manager reports initialised and
     * wlcgGame is attached; otherwise the call is stored as a GenericMethodTask to run later.
     */
    public final void runGenericMethod(GenericMethodEnum event, String params) {
        if (isReady(null)) {
            wlcgGame.genericMethod(event, params);
        } else {
            int priority;
            // initSR is queued with priority 29 and every other event with 10. For example, any
            // event other than initSR becomes a task with priority 10.
            switch (event) {
                case initSR:
                    priority = 29;
                    break;
                default:
                    priority = 10;
                    break;
            }
            GenericMethodTask task = new GenericMethodTask(this, event.name(), priority, event, params);
            pluginController.enqueueTask(task);
        }
    }

    /**
     * Order matters. The process check must pass before hostUrl or the tenant key is written. Both
     * configs are resolved before their PluginLoaders are built. The report URLs are set before
     * PluginInstallTask runs. When the process may not initialise, only application and
     * FileTransferUtils are touched.
     */
    public final void init3(String serverUrl,
                       Application context,
                       String tenantKey,
                       String appKey,
                       WLPluginInstallListener listener) {
        // An application that is already set takes precedence over context, but the plugin and
        // crash managers below still receive context itself.
        if (application == null) {
            application = context;
        }
        FileTransferUtils.init(application);

        // Starts true, so any sdkInitType other than 0 or 1 allows init in every process.
        boolean canInstall = true;
        if (application == null) {
            WLLog.w(PluginInfoUtils.logTag, "check install,context is null!!!");
            canInstall = false;
        } else {
            // Example: with type 1 and a designated process name ":game", only the process named
            // ":game" continues; the main process returns early below.
            HostAppInfo hostAppInfo = WLStorageFactory.getInstance().getStorageHostAppInfo(application);
            int sdkInitType = hostAppInfo.getPluginInitType();
            String currentProcessName = WLCGProcessUtils.getCurrentProcessName(application);
            WLLog.v(PluginInfoUtils.logTag, "check install,currentProcessName:" + currentProcessName
                    + " sdkInitType=" + sdkInitType);

            //0：仅在主进程初始化；1：仅在指定进程初始化；其余类型不限制进程
            switch (sdkInitType) {
                case 0:
                    if (TextUtils.equals(currentProcessName, hostAppInfo.getAppMainProcessName())) {
                        canInstall = true;
                    } else {
                        canInstall = false;
                    }
                    break;
                case 1:
                    if (TextUtils.equals(currentProcessName, hostAppInfo.getDesignateInitProcessName())) {
                        canInstall = true;
                    } else {
                        canInstall = false;
                    }
                    break;
            }
        }

        if (!canInstall) {//不安装直接返回
            WLLog.v(gameServiceTag, "this process cannot init plugin!");
            return;
        }
        WLLog.v(gameServiceTag, "this process will init plugin!");

        // Stored only after the check, so getHostUrl and getTenantKey return null in a skipped
        // process.
        this.hostUrl = serverUrl;
        this.mTenantKey = tenantKey;

        NetworkFactory.getInstance().init(application);
        //App生命周期监听
        AppActivityStateProtocol activityStateProtocol = WLCGProtocolService.getService(AppActivityStateProtocol.class);
        if (activityStateProtocol != null) {
            activityStateProtocol.register(getApplication());
        }

        final GamePluginManager pluginController = this.pluginController;
        // installAllowed is true here, because the false case has already returned. installCount
        // is reset for this init pass.
        pluginController.initCalled = true;
        pluginController.context = context;
        pluginController.channelId = tenantKey;
        pluginController.installAllowed = canInstall;
        pluginController.installCount = 0;
        //读取运行过的 pluginConfig
        do {
            StorageProtol storage = CloudGameService.getInstance().getStorage();
            final PluginConfig defaultPlugin = GamePluginManager.defaultPluginConfig;
            // The stored JSON is looked up under the default plugin's name.
            String oldPluginConfigStr = storage.getString(defaultPlugin.pluginName);
            if (!TextUtils.isEmpty(oldPluginConfigStr)) {
                try {
                    final PluginConfig oldPluginConfig = WLCGGsonUtils.parseObject(oldPluginConfigStr, PluginConfig.class);
                    if (oldPluginConfig.checkWithDefaultPlugin(defaultPlugin)) {
                        pluginController.pluginConfig = oldPluginConfig;
                    } else {
                        WLLog.d(GamePluginManager.logTag, oldPluginConfigStr + " checkWithDefaultPluginConfig fail");
                    }
                } catch (Exception ex) {
                    WLLog.e(GamePluginManager.logTag, "parse {" + oldPluginConfigStr + "} fail ", ex);
                }
            }
        } while (false);

        //读取初始PluginConfig
        if (pluginController.pluginConfig == null) {
            WLLog.d(GamePluginManager.logTag, "read basePluginConfig from assets");
            do {
                try {
                    // A missing asset or malformed JSON throws and is logged. A null parse result
                    // leaves pluginConfig null, so the default is used next.
                    final String oldPluginConfigStr = WLCGFileUtils.readTextFromAssetsFile(context, "wl_game.json");
                    final PluginConfig onAssetPlugin = WLCGGsonUtils.parseObject(oldPluginConfigStr, PluginConfig.class);
                    if (onAssetPlugin != null) {
                        pluginController.pluginConfig = onAssetPlugin;
                    }
                } catch (Exception ex) {
                    WLLog.e(GamePluginManager.logTag, "read basePluginConfig from assets has error", ex);
                }
            } while (false);
        }
        //如果还没有设置PluginConfig 就走默认值
        if (pluginController.pluginConfig == null) {
            WLLog.d(GamePluginManager.logTag, "use default plugin");
            pluginController.pluginConfig = GamePluginManager.defaultPluginConfig;
        }
        WLLog.d(GamePluginManager.logTag, "currentPluginConfig:" + WLCGGsonUtils.toJSONString(pluginController.pluginConfig));
        // The loader is built from the config chosen above, so resolution has to be finished
        // first.
        pluginController.pluginInstaller = new PluginLoader(context, pluginController.pluginConfig);

        final CrashPlugin crashManager = this.crashManager;

        // The crash plugin goes through the same three-step resolution, with its own asset file
        // and default, writing to crashManager.config.
        crashManager.context = context;
        crashManager.channelId = tenantKey;
        crashManager.installCount = 0;

        //读取运行过的 pluginConfig
        do {
            StorageProtol storage = CloudGameService.getInstance().getStorage();
            final PluginConfig defaultPluginConfig = CrashPlugin.pluginConfig;
            String oldPluginConfigStr = storage.getString(defaultPluginConfig.pluginName);
            if (!TextUtils.isEmpty(oldPluginConfigStr)) {
                try {
                    final PluginConfig oldPluginConfig = WLCGGsonUtils.parseObject(
                            oldPluginConfigStr,
                            PluginConfig.class);
                    if (oldPluginConfig.checkWithDefaultPlugin(defaultPluginConfig)) {
                        crashManager.config = oldPluginConfig;
                    } else {
                        WLLog.d(CrashPlugin.logTag, oldPluginConfigStr + " checkWithDefaultPluginConfig fail");
                    }
                } catch (Exception ex) {
                    WLLog.e(CrashPlugin.logTag, "parse {" + oldPluginConfigStr + "} fail ", ex);
                }
            }
        } while (false);
        //读取初始PluginConfig
        if (crashManager.config == null) {
            WLLog.d(CrashPlugin.logTag, "read basePluginConfig from assets");
            do {
                try {
                    // Same fallback rules as for the game plugin, using the crash plugin's asset
                    // file.
                    final String oldPluginConfigStr = WLCGFileUtils.readTextFromAssetsFile(context, "wl_catchcrash.json");
                    final PluginConfig onAssetPlugin = WLCGGsonUtils.parseObject(oldPluginConfigStr,
                            PluginConfig.class);
                    if (onAssetPlugin != null) {
                        crashManager.config = onAssetPlugin;
                    }
                } catch (Exception ex) {
                    WLLog.e(CrashPlugin.logTag, "read basePluginConfig from assets has error", ex);
                }
            } while (false);
        }
        //如果还没有设置PluginConfig 就走默认值
        if (crashManager.config == null) {
            WLLog.d(CrashPlugin.logTag, "use default plugin");
            crashManager.config = CrashPlugin.pluginConfig;
        }

        WLLog.d(CrashPlugin.logTag, "currentPluginConfig:" + WLCGGsonUtils.toJSONString(crashManager.config));
        // Built only after crashManager.config has been resolved.
        crashManager.pluginLoader = new PluginLoader(context, crashManager.config);

        // plugin install/update reports go to the PaaS host: set before the install task reports
        UpdateProtocol updateProtocol = WLCGProtocolService.getService(UpdateProtocol.class);
        if (updateProtocol != null && !TextUtils.isEmpty(hostUrl)) {
            // Trailing slashes are removed first. For example, "srv//" becomes "srv", giving
            // "srv/report/plugin_action" instead of a doubled slash.
            String reportHost = hostUrl.replaceAll("/+$", "");
            updateProtocol.pluginActionUrl = reportHost + "/report/plugin_action";
            updateProtocol.updateActionUrl = reportHost + "/report/update_action";
        }

        //安装原生SDK
        WLCGAsyncTask.run(new PluginInstallTask(this, listener), 101);

        // Looper.myQueue needs a Looper on the calling thread. The handler runs once that queue
        // goes idle, so after init3 has returned.
        Looper.myQueue()
                .addIdleHandler(new InitIdleHandler(this));

        // A game that is already attached is initialised at once with the manager's appContext.
        // Otherwise an InitTask that captures hostUrl, tenantKey and appKey waits in the plugin
        // manager queue.
        if (wlcgGame != null) {
            wlcgGame.init(this.hostUrl, pluginController.appContext, tenantKey, appKey);
        } else {
            InitTask initTask = new InitTask(this, this.hostUrl, tenantKey, appKey);
            pluginController.enqueueTask(initTask);
        }
    }

    //插件可用时登记结果监听
    public final void offerResultListener(String key, Object listener) {
        final GamePluginManager pluginController = this.pluginController;
        // An empty key or a null listener is ignored without any log.
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }
        // Listeners are kept only while init has been called, install is allowed and no failed
        // install result is recorded; otherwise the call only logs.
        boolean isSucceed = pluginController.initCalled
                && pluginController.installAllowed
                && pluginController.failedInstallResult == null;

        if (isSucceed) {
            pluginController.callbacksByKey.put(key, listener);
        } else {
            WLLog.v(GamePluginManager.logTag,
                    "install plugin fail or cannot offer,[" + key + "]didnot offer2ResultListeners");
        }
    }

    /**
     * True only when the plugin manager reports an initialised state for this listener and
     * wlcgGame has been attached. runGenericMethod passes null.
     */
    public final boolean isReady(Object listener) {
        boolean isReady = pluginController.checkInitState(listener);

        if (isReady) {
            if (wlcgGame == null) {
                isReady = false;
            }
        }

        return isReady;
    }

    public final void saveGameParams(Map<String, String> paramsMap, int connectType) {
        try {
            // Short keys from paramsMap are renamed to descriptive keys in gameParams; for
            // example, "r" becomes recordId and "mr" becomes server_location. A key missing from
            // paramsMap gives a null value, which HashMap accepts.
            String schemeTypeStr = paramsMap.get("schemeType");
            gameScheme = GameSchemeEnum.create(schemeTypeStr);
            String recordId = paramsMap.get("r");
            String tenantKey = paramsMap.get("t");
            String instanceId = paramsMap.get("i");
            String nodeId = paramsMap.get("n");
            String userId = paramsMap.get("u");
            String uuid = paramsMap.get("d");
            String serverLocation = paramsMap.get("mr");
            String gsId = paramsMap.get("gi");
            String codecType = paramsMap.get("c");
            String hostSendUrl = paramsMap.get("h");

            CrashPlugin timeCrashManager = crashManager;
            // The game start time is the moment this method runs. Like the record and user ids, it
            // is set directly or queued until the crash catcher loads.
            long currentTimeMillis = System.currentTimeMillis();
            ICrashCatch timeCrashCatch = timeCrashManager.crashCatch;
            if (timeCrashCatch != null) {
                timeCrashCatch.setStartGameTime(currentTimeMillis);
            } else {
                timeCrashManager.offerTask(new StartGameTimeTask(timeCrashManager, currentTimeMillis));
            }
            CrashPlugin recordCrashManager = crashManager;
            ICrashCatch recordCrashCatch = recordCrashManager.crashCatch;
            if (recordCrashCatch != null) {
                recordCrashCatch.setRecordId(recordId);
            } else {
                recordCrashManager.offerTask(new SetRecordIdTask(recordCrashManager, recordId));
            }
            CrashPlugin userCrashManager = crashManager;
            ICrashCatch userCrashCatch = userCrashManager.crashCatch;
            if (userCrashCatch != null) {
                userCrashCatch.setUserId(userId);
            } else {
                userCrashManager.offerTask(new UserIdTask(userCrashManager, userId));
            }
            Map<String, Object> gameParams = new HashMap<>();
            gameParams.put("recordId", recordId);
            //商户号
            gameParams.put("tenantKey", tenantKey);
            gameParams.put("instanceId", instanceId);
            gameParams.put("nodeId", nodeId);
            gameParams.put("userId", userId);
            gameParams.put("uuid", uuid);
            gameParams.put("server_location", serverLocation);
            gameParams.put("gsId", gsId);
            // connectType is the only value not taken from paramsMap, and it is stored as a boxed
            // Integer.
            gameParams.put("connectType", connectType);
            gameParams.put("codecType", codecType);
            gameParams.put("hostSendUrl", hostSendUrl);

            // Saving goes through the AppInfoProvider registered in the static block. If the
            // protocol is not registered, nothing is saved and the success log is skipped.
            GameParamsProtocol gameParamsProtocol = WLCGProtocolService.getService(GameParamsProtocol.class);
            if (gameParamsProtocol != null) {
                Application application = getApplication();
                AppInfoProvider appInfoProvider = (AppInfoProvider) gameParamsProtocol;
                appInfoProvider.getParamsStorage(application).save(gameParams);

                WLLog.d(gameServiceTag, "saveGameParams success");
            }

        } catch (Exception ex) {
            // Any exception, including one from getApplication or the cast, is printed and
            // swallowed, so the caller gets no failure signal.
            ex.printStackTrace();
        }
    }
}
