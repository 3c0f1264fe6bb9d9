/*
 * Wraps a plugin install listener. On result code 110 it points the service at the plugin
 * manager's game handle, drains the manager's queued tasks in sorted order, may start one
 * auto-update request, and pushes plugin version values to the crash reporter. On code 120 it
 * tells all pending callbacks they failed. It then forwards the result to the wrapped listener,
 * logging any exception that listener throws.
 */
package com.eldetec.game.proguard.cloudgame;

import android.content.Context;
import android.util.Log;

import com.eldetec.game.proguard.crash.CrashPlugin;
import com.eldetec.game.proguard.crash.GameSdkBaseVerCodeTask;
import com.eldetec.game.proguard.crash.GameSdkVerCodeTask;
import com.eldetec.game.proguard.crash.GamePluginManager;
import com.eldetec.game.proguard.crash.SetGameSdkVerNameTask;
import com.eldetec.game.proguard.update2.PluginUpdateChecker;
import com.eldetec.game.proguard.update2.PluginUpdateTask;
import com.eldetec.game.proguard.update2.UpdateDispatcher;
import com.eldetec.game.proguard.protocol.AutoUpdateProtocol;
import com.eldetec.game.proguard.protocol.PluginProtocol;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGTaskRunnable;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.WLCGGameHandle;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;

import java.util.Collections;

/**
 * WLPluginInstallListener 包装类
 */
public final class PluginInstallListenerWrapper implements WLPluginInstallListener {
    public final CloudGameService service;
    public final WLPluginInstallListener listener;

    public PluginInstallListenerWrapper(
            CloudGameService service,
            WLPluginInstallListener listener
    ) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public boolean equals(Object other) {
        return true;
    }

    @Override
    public void installPluginResult(WLPluginInstallResult result) {
        // Only codes 110 and 120 trigger work here; any other code goes straight to forwarding
        // below.
        switch (result.installResultCode) {
            case 110:
                // 从插件管理器更新一次 wlcgGame
                CloudGameService cloudGameService = this.service;
                GamePluginManager gamePluginManager = cloudGameService.pluginController;
                // The handle must be copied before draining: queued tasks call service.wlcgGame
                // when they run, and would otherwise still see the old handle.
                cloudGameService.wlcgGame = gamePluginManager.wlcgGame;
                WLLog.i(GamePluginManager.logTag, "delayTaskList size：" + gamePluginManager.pendingTasks.size());
                WLCGTaskRunnable task;
                // Draining holds the queue's lock, so code adding tasks under the same lock waits
                // until the queue is empty; tasks run synchronously on this thread in sorted
                // order.
                synchronized (gamePluginManager.pendingTasks) {
                    Collections.sort(gamePluginManager.pendingTasks);
                    while (!gamePluginManager.pendingTasks.isEmpty()) {
                        // poll removes each task before it runs and null entries are skipped, so
                        // the loop ends once the queue is empty; an exception from a task ends the
                        // loop and skips everything below.
                        task = gamePluginManager.pendingTasks.poll();
                        if (task != null) {
                            WLLog.i(GamePluginManager.logTag, "run task ：" + task.getTaskName());
                            task.run();
                        }
                    }
                    // The keyed callbacks are cleared only after the queued tasks have run.
                    gamePluginManager.callbacksByKey.clear();
                }

                gamePluginManager = this.service.pluginController;
                // Auto-update starts only when retryEnabled is true and updateRunning is false;
                // setting updateRunning to true here makes later install results skip the request
                // while it stays set.
                if (!gamePluginManager.retryEnabled) {
                    Log.i(GamePluginManager.logTag, "plugin cannot auto update,because is false!!!");
                } else if (gamePluginManager.updateRunning.get()) {
                    WLLog.d(GamePluginManager.logTag, "also excute autoUpdateRequest!!!!");
                } else {
                    gamePluginManager.updateRunning.set(true);
                    WLLog.i(GamePluginManager.logTag, "start autoUpdateRequest");
                    AutoUpdateProtocol autoUpdateProtocol = WLCGProtocolService
                            .getService(AutoUpdateProtocol.class);
                    // With no AutoUpdateProtocol registered nothing is requested; a registered one
                    // must be a PluginUpdateTask, or the cast throws ClassCastException.
                    if (autoUpdateProtocol != null) {
                        Context context = gamePluginManager.context;
                        PluginUpdateTask pluginUpdateTask = (PluginUpdateTask) autoUpdateProtocol;

                        // The PluginProtocol service must likewise be a PluginUpdateChecker; the
                        // dispatcher built from the update task, manager and context is handed to
                        // the update check.
                        PluginProtocol pluginProtocol = WLCGProtocolService.getService(PluginProtocol.class);
                        if (pluginProtocol != null) {
                            WLCGGameHandle wlcgGameHandle = gamePluginManager.pluginInfo;
                            UpdateDispatcher updateDispatcher = new UpdateDispatcher(pluginUpdateTask, gamePluginManager, context);
                            ((PluginUpdateChecker) pluginProtocol).requestPluginUpdate(context, wlcgGameHandle, updateDispatcher);
                        } else {
                            WLLog.w(PluginUpdateTask.TAG, "WLCGPluginUpdateProtocol is null!");
                        }
                    }
                }

                // Each of the three crash-report values is set directly when crashCatch exists,
                // otherwise queued on the crash plugin as a task carrying the same value.
                CrashPlugin crashPlugin = this.service.crashManager;
                String name = this.service.pluginController.getPluginVersion();
                ICrashCatch iCrashCatch = crashPlugin.crashCatch;
                if (iCrashCatch != null) {
                    iCrashCatch.setGameSdkVerName(name);
                } else {
                    crashPlugin.offerTask(new SetGameSdkVerNameTask(crashPlugin, name));
                }
                crashPlugin = this.service.crashManager;
                WLCGPluginInfo pluginInfo = this.service.pluginController.pluginInfo;
                // The version code falls back to -1 when pluginInfo is null, so the reporter
                // receives "-1"; a version code of 12 is sent as "12".
                int v = -1;
                if (pluginInfo != null) {
                    v = pluginInfo.getPluginVersionCode();
                }
                WLLog.v(GamePluginManager.logTag, "gamePluginVersionCode:" + v);
                String code = String.valueOf(v);
                iCrashCatch = crashPlugin.crashCatch;
                if (iCrashCatch != null) {
                    iCrashCatch.setGameSdkVerCode(code);
                } else {
                    crashPlugin.offerTask(new GameSdkVerCodeTask(crashPlugin, code));
                }
                crashPlugin = this.service.crashManager;
                // baseVerCode is turned into text with String.valueOf before it reaches the
                // reporter.
                String baseCode = String.valueOf(this.service.pluginController.pluginConfig.baseVerCode);
                iCrashCatch = crashPlugin.crashCatch;
                if (iCrashCatch != null) {
                    iCrashCatch.setGameSdkBaseVerCode(baseCode);
                } else {
                    crashPlugin.offerTask(new GameSdkBaseVerCodeTask(crashPlugin, baseCode));
                }
                break;
            case 120:
                // This branch only fails the pending callbacks; it does not drain the queued tasks
                // or change the handle.
                this.service.pluginController.notifyAllCallbacksFailed();
                break;
        }

        // Forwarding comes after the branch work, so the wrapped listener sees a service already
        // switched to the new handle; a null listener is skipped, and an exception it throws is
        // logged with the result code and stack trace instead of being rethrown.
        try {
            // 执行 listener 的 installPluginResult
            WLPluginInstallListener installListener = this.listener;
            if (installListener != null) {
                installListener.installPluginResult(result);
                return;
            }
        } catch (Exception e) {
            WLLog.e(CloudGameService.gameServiceTag, "installResultCode=" + result.installResultCode + " and " +
                    "installPluginResult has exception：" + WLCGCommonUtils.getStackFromException(e));
        }

    }
}
