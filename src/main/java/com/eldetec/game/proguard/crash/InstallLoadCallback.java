/*
 * Handles the outcome of loading the crash plugin for one CrashPlugin and an optional install
 * listener. onLoaded checks that the loaded application is a CrashCatchHandle with a non-null
 * crash catcher, stores the context, handle and catcher on the plugin, runs the plugin's delayed
 * tasks, then records, reports and passes on the result. A failed check or a NullPointerException
 * on that path becomes result 120 for onInstallFailed, and a load error in onError becomes 119.
 * onPrepared does nothing.
 */
package com.eldetec.game.proguard.crash;

import com.eldanex.bridge.crashsdk.CrashCatchHandle;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.eldetec.game.proguard.n9.PluginEnvironment;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;

import java.util.Map;

/**
 * Load result of the crash plugin: its Application is the CrashCatchHandle whose ICrashCatch
 * receives the queued setters. Success is result 110; a failure goes to CrashPlugin's retry.
 */
public final class InstallLoadCallback implements com.eldetec.game.proguard.plugin.PluginLoadCallback {
    public final CrashPlugin crashPlugin;
    public final WLPluginInstallListener listener;

    public InstallLoadCallback(CrashPlugin crashPlugin, WLPluginInstallListener listener) {
        this.crashPlugin = crashPlugin;
        this.listener = listener;
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onLoaded(String pluginName, PluginEnvironment environment, WLCGTimeLogger timeLogger) {
        // The timing log is taken before the checks, but it becomes extraMsg only on success; the
        // catch branch sets extraMsg to a stack-trace string instead.
        Map extra = timeLogger.dumpLogToMap();
        String name = crashPlugin.config.pluginName;
        try {
            // A non-CrashCatchHandle application is turned into a PluginStateException, so it ends
            // in the same failure path as a null catcher.
            if (!(environment.application instanceof CrashCatchHandle)) {
                throw new PluginStateException("[" + name + "]application not as CrashCatchHandle");
            }
            crashPlugin.appContext = environment.application;
            crashPlugin.crashHandle = (CrashCatchHandle) environment.application;
            crashPlugin.crashCatch = crashPlugin.crashHandle.getCrashCatch();
            if (crashPlugin.crashCatch == null) {
                throw new PluginStateException("[" + name + "]application getCrashCatch() is null");
            }
            // Runs only once crashCatch is known to be non-null, because each queued setter task
            // calls crashCatch directly.
            crashPlugin.runDelayedTasks();
            extra.put("msg", WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_install_success, name));
            WLPluginInstallResult result = new WLPluginInstallResult(name);
            result.installResultCode = 110;
            result.currentVersion = crashPlugin.crashHandle.getPluginVersionCode();
            result.installCount = crashPlugin.installCount;
            result.extraMsg = extra;
            crashPlugin.installResult = result;
            // Cleared here only on the success path; neither the catch branch nor onError in this
            // class touches the flag.
            crashPlugin.initializing.set(false);
            PluginReportUtils.reportInstallResult(crashPlugin.context, 110, result, true);
            if (listener != null) {
                // The listener gets result.cloneOne() rather than the object stored in
                // crashPlugin.installResult.
                listener.installPluginResult(result.cloneOne());
            }
        } catch (NullPointerException | PluginStateException e) {
            WLLog.e(CrashPlugin.logTag, "crash plugin loaded but unusable", e);
            WLPluginInstallResult result = new WLPluginInstallResult(name);
            result.installResultCode = 120;
            // -1019 marks a NullPointerException and -1020 a failed state check.
            result.errorCode = e instanceof NullPointerException ? -1019 : -1020;
            result.extraMsg = "install fail: " + WLCGCommonUtils.getStackFromException(e);
            crashPlugin.onInstallFailed(result, listener);
        }
    }

    @Override
    public void onError(String pluginName, Exception exception, WLCGTimeLogger timeLogger) {
        WLLog.e(CrashPlugin.logTag, "loadPlugin[" + pluginName + "],hasError", exception);
        Map extra = timeLogger.dumpLogToMap();
        // The message is built from config.pluginName and not from the pluginName argument.
        extra.put("errorMsg", WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_install_has_error, crashPlugin.config.pluginName));
        extra.put("exception", WLCGCommonUtils.getStackFromException(exception));
        WLPluginInstallResult result = new WLPluginInstallResult(crashPlugin.config.pluginName);
        // 119 with -1018 marks a plugin that failed to load at all, against 120 for one that
        // loaded but could not be used.
        result.installResultCode = 119;
        result.errorCode = -1018;
        result.extraMsg = extra;
        crashPlugin.onInstallFailed(result, listener);
    }
}
