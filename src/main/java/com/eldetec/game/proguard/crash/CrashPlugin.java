/*
 * Wraps a crash-catching plugin behind the game plugin interface: it installs the plugin through a
 * loader with up to four attempts, runs updates through a patch applier, and forwards game
 * lifecycle events to the loaded crash catcher. An update requested before crashCatch exists is
 * queued in delayTasks, and runDelayedTasks drains that queue later. Two atomic flags allow one
 * install and one update at a time. onInstallFailed clears initializing, and PatchResultHandler
 * clears updating once a result arrives.
 */
package com.eldetec.game.proguard.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTaskRunnable;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.GameSchemeEnum;
import com.obrevo.utils.prototol.IGameLife;
import com.eldanex.bridge.crashsdk.CrashCatchHandle;
import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.entity.WLApplyPatchInfo;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;
import com.eldetec.game.proguard.listener.Condition;
import com.eldetec.game.proguard.plugin.PluginLoader;
import com.eldetec.game.proguard.pluginsupport.PluginInfoUtils;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;
import com.eldetec.game.proguard.updater.PluginPatchApplier;

import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashPlugin
    implements GamePluginApi {

    /**
     * Shared default configuration. Every constructor call resets seven of its fields to the same
     * fixed values, so all instances see one object.
     */
    public static final PluginConfig pluginConfig;
    public static final String logTag;

    static {
        pluginConfig = new PluginConfig();
        logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("CrashPlugin");
    }

    /**
     * Per-instance configuration read by the name and version getters. It is a separate field from
     * the static defaults filled in the constructor.
     */
    public PluginConfig config;

    public Context context;
    public Context appContext;
    public CrashCatchHandle crashHandle;
    public ICrashCatch crashCatch;
    public PluginLoader pluginLoader;
    public String channelId;
    public WLPluginInstallResult installResult;
    /**
     * Raw-typed queue. runDelayedTasks sorts it and casts each element to WLCGTaskRunnable, so
     * only comparable task objects may be offered.
     */
    public LinkedList delayTasks;

    /**
     * Incremented once per initPlugin attempt and never reset here, so it carries across retries
     * and gates them in onInstallFailed.
     */
    public int installCount = 0;
    public final AtomicBoolean initializing;
    /**
     * compareAndSet in updatePluginReal rejects overlapping updates, and
     * PatchResultHandler.onUpdateResult clears this flag.
     */
    public final AtomicBoolean updating;

    public CrashPlugin() {
        this.delayTasks = new LinkedList();
        this.installCount = 0;
        this.initializing = new AtomicBoolean(false);
        this.updating = new AtomicBoolean(false);
        PluginConfig defaultConfig = CrashPlugin.pluginConfig;
        defaultConfig.pluginType = 1;
        defaultConfig.partKey = "wl_catchcrash";
        defaultConfig.pluginCacheDir = "wl_plugin/wl_catchcrash/150";
        defaultConfig.pluginName = "wl_catchcrash";
        defaultConfig.pluginFileName = "wl_catchcrash.apk";
        defaultConfig.baseVerCode = 150;
        defaultConfig.verCode = 150;
    }

    /**
     * Drains the queue on the calling thread while holding its lock, so tasks run one after
     * another. Null entries are skipped.
     */
    public final void runDelayedTasks() {
        WLLog.i(logTag, "delayTaskList size：" + this.delayTasks.size());
        synchronized(this.delayTasks) {
            // Sorting uses the natural order WLCGTaskRunnable defines, so insertion order does not
            // decide which task runs first.
            Collections.sort(this.delayTasks);
            while(!this.delayTasks.isEmpty()) {
                WLCGTaskRunnable task = (WLCGTaskRunnable)this.delayTasks.poll();
                if(task != null) {
                    WLLog.i(logTag, "run task ：" + task.getTaskName());
                    task.run();
                }
            }
        }
    }

    public static CrashPlugin getInstance() {
        return PluginInstallContextHolder.INSTANCE;
    }

    @Override
    public final int getPluginBaseVersionCode() {
        return this.config.baseVerCode;
    }

    @Override
    public final String getPluginName() {
        return this.config.pluginName;
    }

    @Override
    public final int getPluginVersionCode() {
        return this.config.verCode;
    }

    @Override
    public final void resetUpdateState() {
    }

    /**
     * Runs the update at once when the crash catcher exists, and otherwise queues an
     * UpdatePluginTask2. If checkUpdateEnv rejects the environment, the call returns without any
     * callback.
     */
    @Override
    public final void updatePlugin(WLUpdateBase updateBase, WLPluginUpdateListener listener, Condition callback) {
        if(PluginInfoUtils.checkUpdateEnv(this.context, updateBase)) {
            if(this.crashCatch != null) {
                this.updatePluginReal(updateBase, listener, callback);
                return;
            }

            this.offerTask(new UpdatePluginTask2(this, updateBase, listener, callback));
        }
    }

    public final void updatePluginReal(WLUpdateBase updateBase, WLPluginUpdateListener listener, Condition callback) {
        String tag = logTag;
        Log.i(tag, "updatePluginReal");
        // A second call while an update runs is logged and dropped, and its listener is not
        // notified.
        if(!this.updating.compareAndSet(false, true)) {
            WLLog.w(tag, "updatePlugin ing...,please wait");
            return;
        }
        long startTime = System.currentTimeMillis();
        WLApplyPatchInfo patchInfo = new WLApplyPatchInfo();
        // An empty tenant key falls back to channelId. If channelId is empty as well, the key
        // stays empty.
        if(TextUtils.isEmpty(updateBase.getTenantKey())) {
            WLLog.w(tag, "channelId is null,will set channelId by tenantKey!");
            if(!TextUtils.isEmpty(this.channelId)) {
                WLLog.v(tag, "set channelId by tenantKey:" + this.channelId);
                updateBase.setTenantKey(this.channelId);
            }
        }
        // The handler fills patchInfo through the patch callbacks and releases the updating flag
        // in onUpdateResult.
        PluginPatchApplier.applyUpdate(this.context, crashHandle, updateBase, new PatchResultHandler(this, patchInfo, startTime,
                updateBase, callback, listener));

    }

    /**
     * Appends without sorting; runDelayedTasks settles the order later. A null queue is recreated
     * first.
     */
    public final void offerTask(WLCGTaskRunnable task) {
        if(this.delayTasks == null) {
            this.delayTasks = new LinkedList();
        }
        Log.i(logTag, "off to task:" + task.getTaskName());
        this.delayTasks.offer(task);
    }

    /**
     * Traced: the first attempt raises installCount to 1. Failures at counts 1, 2 and 3 report
     * code 121 and post another initPlugin after 1000 ms. The failure at count 4 reports the
     * result's own code and stops.
     */
    public final void onInstallFailed(WLPluginInstallResult result, WLPluginInstallListener listener) {
        result.installCount = this.installCount;
        // Clearing the flag first lets the delayed retry pass compareAndSet in initPlugin.
        this.initializing.set(false);
        if(this.installCount <= 3) {
            WLLog.v(logTag, Thread.currentThread().getName() + " install fail will retry,current " +
                    "install count" +
                    "=" + this.installCount);
            PluginReportUtils.reportInstallResult(this.context, 121, result, false);
            WLCGConfigUtils.postDelay(new InitPluginRunnable(this, listener), 1000L);
            return;
        }

        WLLog.w(logTag, Thread.currentThread().getName() + " install fail,already install count" +
                "=" + this.installCount + " max install count=3");
        PluginReportUtils.reportInstallResult(this.context, result.installResultCode, result, false);
    }

    /**
     * Skips when an install result already exists or another attempt holds the flag. Otherwise it
     * counts the attempt and starts the loader, whose callback leads to success or to
     * onInstallFailed.
     */
    public final void initPlugin(WLPluginInstallListener installListener) {
        if(this.installResult != null) {
            Log.i(logTag, "initPlugin already done！");
            return;
        }
        if(!this.initializing.compareAndSet(false, true)) {
            WLLog.w(logTag, "initPlugin ing...,please wait");
            return;
        }
        ++this.installCount;
        WLLog.v(logTag, "start install GamePlugin,current install count=" + this.installCount);
        this.pluginLoader.load(new InstallLoadCallback(this, installListener));
    }

    @Override
    public final void onGameExit(boolean isForce) {
        // Lifecycle events are dropped, not queued, while crashCatch is null; the other three
        // events below behave the same way.
        IGameLife gameLife = this.crashCatch;
        if(gameLife != null) {
            gameLife.onGameExit(isForce);
        }
    }

    @Override
    public final void onGamePause() {
        IGameLife gameLife = this.crashCatch;
        if(gameLife != null) {
            gameLife.onGamePause();
        }
    }

    @Override
    public final void onGameResume() {
        IGameLife gameLife = this.crashCatch;
        if(gameLife != null) {
            gameLife.onGameResume();
        }
    }

    @Override
    public final void onGameStart(GameSchemeEnum scheme) {
        IGameLife gameLife = this.crashCatch;
        if(gameLife != null) {
            gameLife.onGameStart(scheme);
        }
    }
}
