package com.eldetec.game.proguard.crash;

import android.content.Context;
import android.text.TextUtils;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.WLCGGameHandle;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.entity.WLApplyPatchInfo;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;
import com.eldetec.game.proguard.listener.Condition;
import com.eldetec.game.proguard.updater.PluginPatchApplier;
import com.eldetec.game.proguard.plugin.PluginLoader;
import com.eldetec.game.proguard.pluginsupport.PluginInfoUtils;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTaskRunnable;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages the game plugin (wl_game), on the pattern of CrashPlugin: loads it through PluginLoader,
 * retries a failed install up to 3 times, keeps the calls made before it is ready in pendingTasks
 * (PluginInstallListenerWrapper runs them on 110) and runs its updates one at a time.
 */
public final class GamePluginManager implements GamePluginApi {

    public static final PluginConfig defaultPluginConfig;
    public static final String logTag;
    public static final String TAG;
    public static final String updateLogTag;

    static {
        logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("GamePlugin");
        TAG = logTag;
        updateLogTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("GamePluginUpdate");
        defaultPluginConfig = new PluginConfig();
        defaultPluginConfig.pluginType = 1;
        defaultPluginConfig.partKey = "wl_game";
        defaultPluginConfig.pluginCacheDir = "wl_plugin/wl_game/100";
        defaultPluginConfig.pluginName = "wl_game";
        defaultPluginConfig.pluginFileName = "wl_game.apk";
        defaultPluginConfig.baseVerCode = 100;
        defaultPluginConfig.verCode = 100;
    }

    private static final GamePluginManager instance = new GamePluginManager();

    public boolean initCalled;
    public boolean installAllowed;
    /** Set by WLCGConfig.setPluginAutoUpdate: check for an update once the plugin is installed. */
    public boolean retryEnabled;
    public Context context;
    /** The plugin's Application (its context). */
    public Context appContext;
    public String channelId;
    public int installCount;
    public PluginConfig pluginConfig;
    public PluginLoader pluginInstaller;
    public WLPluginInstallResult failedInstallResult;
    public WLPluginInstallResult installResult;
    public WLPluginInstallListener installListener;
    /** Listeners of calls waiting for the plugin, by call name (failed together on 120). */
    public final Map<String, Object> callbacksByKey = new HashMap<>();
    public WLCGGame wlcgGame;
    public final LinkedList<WLCGTaskRunnable> pendingTasks = new LinkedList<>();
    public final AtomicBoolean updateRunning = new AtomicBoolean(false);
    public final AtomicBoolean updating = new AtomicBoolean(false);
    public WLCGGameHandle pluginInfo;

    public static GamePluginManager getInstance() {
        return instance;
    }

    /**
     * True when the plugin is installed. A listener of a call that can never run (init not called,
     * install not allowed or failed) hears the error at once.
     */
    public boolean checkInitState(Object listener) {
        String error = null;
        int code = -1;
        if (!initCalled || !installAllowed) {
            error = "need call method [init()] first!";
        } else if (failedInstallResult != null) {
            code = failedInstallResult.errorCode;
            error = "game plugin install failed: " + failedInstallResult.installResultCode;
        }
        if (error != null) {
            WLLog.w(logTag, error);
            notifyFailed(listener, code, error);
            return false;
        }
        return installResult != null;
    }

    private static void notifyFailed(Object listener, int code, String msg) {
        if (listener instanceof ResultCallBackListener) {
            ((ResultCallBackListener) listener).error(code, msg);
        } else if (listener instanceof WLCGListener) {
            ((WLCGListener) listener).startGameError(code, String.valueOf(code), msg);
        }
    }

    /**
     * Holds a call until the plugin is installed; dropped when the install has failed.
     */
    public void enqueueTask(WLCGTaskRunnable task) {
        if (failedInstallResult != null) {
            WLLog.w(logTag, "plugin install failed, drop task:" + task.getTaskName());
            return;
        }
        synchronized (pendingTasks) {
            WLLog.i(logTag, "off to task:" + task.getTaskName());
            pendingTasks.offer(task);
        }
    }

    public void addPendingTask(WLCGTaskRunnable task) {
        enqueueTask(task);
    }

    /**
     * Registers the install listener and starts loading the plugin; a result already known is
     * handed on at once.
     */
    public void addInstallListener(WLPluginInstallListener listener) {
        installListener = listener;
        WLPluginInstallResult known = installResult != null ? installResult : failedInstallResult;
        if (known != null) {
            notifyInstallResult(known);
            return;
        }
        load();
    }

    private void load() {
        ++installCount;
        WLLog.v(logTag, "start install GamePlugin,current install count=" + installCount);
        pluginInstaller.load(new PluginLoadCallback(this));
    }

    public void notifyInstallResult(WLPluginInstallResult result) {
        if (installListener != null) {
            WLCGConfigUtils.runOnMainThread(new InstallResultNotifier(this, result));
        }
    }

    /**
     * A failed load is retried (121) while at most 3 loads were made, 1 s apart; then it fails for
     * good and every waiting call hears it.
     */
    public void retryOrFailInstall(WLPluginInstallResult result) {
        result.installCount = installCount;
        if (installCount <= 3) {
            WLLog.v(logTag, "install fail will retry,current install count=" + installCount);
            PluginReportUtils.reportInstallResult(context, 121, result, false);
            WLCGConfigUtils.postDelay(this::load, 1000L);
            return;
        }
        WLLog.w(logTag, "install fail,already install count=" + installCount + " max install count=3");
        failedInstallResult = result;
        PluginReportUtils.reportInstallResult(context, result.installResultCode, result, false);
        notifyInstallResult(result);
    }

    /**
     * Every waiting call hears that the plugin will not come; the held calls are dropped.
     */
    public void notifyAllCallbacksFailed() {
        List<Object> listeners;
        synchronized (pendingTasks) {
            listeners = new ArrayList<>(callbacksByKey.values());
            callbacksByKey.clear();
            pendingTasks.clear();
        }
        for (Object listener : listeners) {
            notifyFailed(listener, -1, "game plugin install failed");
        }
    }

    /**
     * The version name of the loaded plugin; null before it is loaded (the app logs it right after init).
     */
    public String getPluginVersion() {
        if (pluginInfo == null) {
            return null;
        }
        return pluginInfo.getPluginVersion();
    }

    public String getPluginVersionName() {
        return getPluginVersion();
    }

    @Override
    public int getPluginVersionCode() {
        return pluginConfig.verCode;
    }

    @Override
    public int getPluginBaseVersionCode() {
        return pluginConfig.baseVerCode;
    }

    @Override
    public String getPluginName() {
        return pluginConfig.pluginName;
    }

    @Override
    public void resetUpdateState() {
        updateRunning.set(false);
        updating.set(false);
    }

    /**
     * Runs the update now when the plugin is installed, else after it (priority -100).
     */
    @Override
    public void updatePlugin(WLUpdateBase updateBase, WLPluginUpdateListener listener, Condition callback) {
        if (!PluginInfoUtils.checkUpdateEnv(context, updateBase)) {
            return;
        }
        if (installResult != null) {
            updatePluginReal(updateBase, listener, callback);
        } else {
            enqueueTask(new WLCGTaskRunnable("updatePlugin", -100) {
                @Override
                public void runImpl() {
                    updatePluginReal(updateBase, listener, callback);
                }
            });
        }
    }

    /**
     * One update at a time; UpdateResultHandler clears the flag when it ends.
     */
    public void updatePluginReal(WLUpdateBase updateBase, WLPluginUpdateListener listener, Condition callback) {
        if (!updating.compareAndSet(false, true)) {
            WLLog.w(updateLogTag, "updatePlugin ing...,please wait");
            return;
        }
        if (TextUtils.isEmpty(updateBase.getTenantKey()) && !TextUtils.isEmpty(channelId)) {
            updateBase.setTenantKey(channelId);
        }
        PluginPatchApplier.applyUpdate(context, pluginInfo, updateBase, new UpdateResultHandler(this,
                new WLApplyPatchInfo(), System.currentTimeMillis(), updateBase, callback, listener));
    }

    /**
     * The game plugin follows the session itself through WLCGGame; the manager has nothing to do.
     */
    @Override
    public void onGameStart(GameSchemeEnum scheme) {
    }

    @Override
    public void onGameExit(boolean isForce) {
    }

    @Override
    public void onGamePause() {
    }

    @Override
    public void onGameResume() {
    }
}
