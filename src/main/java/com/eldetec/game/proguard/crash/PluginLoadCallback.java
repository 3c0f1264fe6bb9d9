/*
 * Completes or fails a plugin install for a GamePluginManager once its loader finishes. On success
 * it checks that the plugin application implements WLCGGameHandle and yields a game object, then
 * builds, reports and announces a result with code 110. A failed check or a null pointer becomes a
 * code-120 result passed to retryOrFailInstall. A load error on the default configuration follows
 * the same retry path. On any other configuration it reports code 119, switches the manager to the
 * default configuration and loads again with this same callback.
 */
package com.eldetec.game.proguard.crash;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;
import com.eldanex.bridge.WLCGGameHandle;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.PluginConfig;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.well_link.shadow.core.runtime.ShadowContext;
import com.eldetec.game.proguard.n9.PluginEnvironment;
import com.eldetec.game.proguard.classloader.PluginClassLoader;
import com.eldetec.game.proguard.plugin.PluginLoader;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;

import java.util.Map;

public final class PluginLoadCallback implements com.eldetec.game.proguard.plugin.PluginLoadCallback
   {
        public PluginLoadCallback(GamePluginManager manager) {
            this.manager = manager;
        }

        public final GamePluginManager manager;

        @Override
        public final void onLoaded(String pluginName, final PluginEnvironment pluginEnvironment, WLCGTimeLogger timeLogger) {
            // The loader's timing entries become the extra data map attached to the result built
            // below.
            Map mExtraJson = timeLogger.dumpLogToMap();
            String tag = GamePluginManager.logTag;
            WLLog.e(tag, "completeLoad[" + pluginName + "]");

            //插件application
            ShadowContext shadowContext = pluginEnvironment.application;
            String pluginAppPkgName = shadowContext.getPackageName();
            //插件的PackageManager
            ApplicationInfo pluginApplicationInfo = pluginEnvironment.pluginPackageManager.getApplicationInfo(pluginAppPkgName, PackageManager.GET_META_DATA);
            PluginClassLoader classLoader = pluginEnvironment.classLoader;
        
            WLLog.d(tag, "completeLoad("+pluginName + "," + pluginApplicationInfo.className + "{metaData=" + pluginApplicationInfo.metaData + "}," + classLoader + ")");

            // Each failed check throws PluginStateException, so the catch block builds one failure
            // result. A NullPointerException from any step is caught the same way.
            try {
                manager.appContext = shadowContext;
                if(!(manager.appContext instanceof WLCGGameHandle)) {
                    throw new PluginStateException("[" + manager.pluginConfig.pluginName + "]application not as WLCGGameHandle");
                }
                manager.pluginInfo = (WLCGGameHandle) manager.appContext;
                manager.wlcgGame = (manager.pluginInfo).getWLCGGame();
                if(manager.wlcgGame == null) {
                    throw new PluginStateException("[" + manager.pluginConfig.pluginName + "]application getWLCGGame() is null");
                }

                WLLog.v(tag, "GamePluginVersion:");
                manager.getPluginVersion();
                WLCGPluginInfo pluginInfo = manager.pluginInfo;
                // -1 is only a log placeholder for when no plugin info is present.
                int pluginVersionCode = -1;
                if(pluginInfo != null) {
                    pluginVersionCode = pluginInfo.getPluginVersionCode();
                }
                WLLog.v(tag, "gamePluginVersionCode:" + pluginVersionCode);

                mExtraJson.put("msg", WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_install_success, manager.pluginConfig.pluginName));
                mExtraJson.put("extraJson", manager.pluginConfig);
                // A non-null installResult is what makes a later initPlugin return early. Code 110
                // is also the code reported.
                manager.installResult = new WLPluginInstallResult(manager.pluginConfig.pluginName);
                manager.installResult.installResultCode = 110;
                manager.installResult.currentVersion = manager.pluginConfig.verCode;
                manager.installResult.extraMsg = mExtraJson;
                manager.installResult.installCount = manager.installCount;
                PluginReportUtils.reportInstallResult(manager.context, 110, manager.installResult, true);
                manager.notifyInstallResult(manager.installResult);
            } catch (NullPointerException | PluginStateException e) {
                WLLog.e(GamePluginManager.logTag, "installsuccess but has exception：", e);
                WLPluginInstallResult result_s = new WLPluginInstallResult(manager.pluginConfig.pluginName);
                result_s.installResultCode = 120;
                result_s.currentVersion = manager.pluginConfig.verCode;
                // The error code tells the two causes apart: -1019 for a null pointer, -1020 for a
                // failed state check.
                result_s.errorCode = e instanceof NullPointerException ? -1019 : -1020;
                result_s.extraMsg = "install fail: "+ WLCGCommonUtils.getStackFromException(e);
                // Retry counting and the final report are left to the manager.
                manager.retryOrFailInstall(result_s);
            }
        }

       @Override
        public final void onError(String pluginName, Exception exception, WLCGTimeLogger timeLogger) {
                Map mExtraJson = timeLogger.dumpLogToMap();
                String tag = GamePluginManager.logTag;
                WLLog.e(tag, "loadPlugin[" + pluginName + "],hasError", exception);
                mExtraJson.put("errorMsg", WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_install_has_error, manager.pluginConfig.pluginName));
                mExtraJson.put("exception", WLCGCommonUtils.getStackFromException(exception));
                mExtraJson.put("extraJson", manager.pluginConfig);
                PluginConfig defaultPluginConfig = GamePluginManager.defaultPluginConfig;
                // After a fallback the manager holds this same default object, so a second load
                // error takes the retry branch. The fallback therefore happens at most once per
                // chain.
                boolean isBasePlugin_b = manager.pluginConfig.equals(defaultPluginConfig);
                WLPluginInstallResult result_b = new WLPluginInstallResult(manager.pluginConfig.pluginName);
                // Example: a newer plugin version fails with 119, which is reported and followed
                // by a base reload. If the base version then fails, the result is 120 and goes to
                // retryOrFailInstall.
                result_b.installResultCode = isBasePlugin_b ? 120 : 119;
                result_b.currentVersion = manager.pluginConfig.verCode;
                result_b.errorCode = -1018;
                result_b.extraMsg = mExtraJson;
                if(isBasePlugin_b) {
                    manager.retryOrFailInstall(result_b);
                    return;
                }
                // A non-base plugin failed: fall back to installing the base plugin
                Log.e(tag, "安装非基础版本插件出现问题，尝试安装基础版本插件");
                PluginReportUtils.reportInstallResult(manager.context, result_b.installResultCode, result_b, false);
                // Clears the stored entry under the default plugin name before reloading.
                CloudGameService.getInstance().getStorage().remove(defaultPluginConfig.pluginName);

                manager.pluginConfig = defaultPluginConfig;
                // A fresh loader for the default configuration reuses this callback, so its
                // outcome returns through onLoaded or onError.
                manager.pluginInstaller = new PluginLoader(manager.context, manager.pluginConfig);
                manager.pluginInstaller.load(this);
        }

       @Override
       public final void onPrepared() {}
}
